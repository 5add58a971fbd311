package com.sap.it.nm.types.handle;

/**
 * A registration for a certain purpose.
 * 
 */
public interface Registration {
	
	/**
	 * Unregister this handle in order to no longer keep the
	 * registered object.
	 */
	public void unregister();
}
