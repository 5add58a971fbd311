package com.sap.it.nm.node;

import com.sap.it.nm.types.Tag;

import java.util.Set;

/**
 * The node offer information
 * 
 */
public interface NodeOfferContext {

	/**
	 * The tags relevant for the node offer process
	 * 
	 * @return tag belonging to the current offer
	 */
	Set<Tag> getTags();
}
