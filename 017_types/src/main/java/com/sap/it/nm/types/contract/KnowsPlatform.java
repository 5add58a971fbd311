/*
 * Contract for objects that report a ProductVariant through getPlatform.
 */
package com.sap.it.nm.types.contract;

import com.sap.it.nm.types.ProductVariant;

public interface KnowsPlatform {
	
	public ProductVariant getPlatform();

}
