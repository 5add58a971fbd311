/*
 * Collaboration element adding nothing beyond FlowElementImpl's id-based construction.
 */
package com.sap.it.ifl.impl;

import com.sap.it.ifl.api.Collaboration;

public class CollaborationImpl extends FlowElementImpl implements Collaboration {

	public CollaborationImpl(String id) {
		super(id);
	}
}
