/*
 * Implements the ITraverseListener callbacks with empty bodies, so a subclass overrides only the
 * visit, branch or traverse events it needs and inherits no-ops for the others.
 */
package com.sap.it.ifl.util;

import com.sap.it.ifl.api.FlowElement;

public class AbstractTraverseListener implements ITraverseListener {

	@Override
	public void onVisit(FlowElement flowStep) {

	}

	@Override
	public void onBranchEnd(FlowElement flowStep) {

	}

	@Override
	public void onTraverseBegin(FlowElement flowStep) {

	}

	@Override
	public void onTraverseEnd(FlowElement flowStep) {

	}

	
	@Override
	public void onBranchBegin(FlowElement flowStep) {

	}


	@Override
	public void onPostVisit(FlowElement flowStep, IElementTraverser traverser) {
		
	}

}
