package com.sap.it.nm.types.contract;

/* 
 * Objects that implement this interface need to be
 * treated with care when they should be discarded.
 * In effect, if the content of a Cleanupable gets out of scope,
 * a system might encounter memory leaks. 
 */
public interface Cleanupable {

	/**
	 * Method to be invoked when object is discarded from further use.  
	 * In other words, if cleanup() is not called the object
	 * might produce memory leaks as it maintains resources/structures that 
	 * need to be forcibly released.
	 * 
	 * @param numberOfItemsToCleanup number of items a cleanup method should
	 * delete in each call. Implementer is free to choose a reasonable default value when provided
	 * numberOfItemsToCleanup < 1
	 * 
	 * @return number of remaining items to be cleaned
	 */
	int cleanup(long numberOfItemsToCleanup);
	
}
