package com.sap.it.nm.types.contract;

/**
 * Refined persistable type for enhancing tracking capabilities. 
 *
 */
public interface TrackedStorable extends Storable, KnowsCreatedTime, KnowsLastModifiedTime, KnowsCreator,
		KnowsLastModifier {

}
