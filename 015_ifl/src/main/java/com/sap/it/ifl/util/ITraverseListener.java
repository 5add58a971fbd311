/*
 * Callbacks for walking flow elements: walk and branch begin and end, each visit, and a post-visit
 * step that also receives the traverser.
 */
package com.sap.it.ifl.util;

import com.sap.it.ifl.api.FlowElement;

public interface ITraverseListener {
	
	void onTraverseBegin(FlowElement fe);
	void onVisit(FlowElement fe);
	void onBranchEnd(FlowElement fe);
	void onTraverseEnd(FlowElement fe);
	void onBranchBegin(FlowElement fe);
	void onPostVisit(FlowElement fe, IElementTraverser t);
	
}
