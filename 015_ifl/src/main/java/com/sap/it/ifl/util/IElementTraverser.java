package com.sap.it.ifl.util;

import com.sap.it.ifl.api.FlowElement;

/**
 * Walks flow elements starting from a given element and hands them out one at a time.
 */
public interface IElementTraverser
{
  /**
   * This is the generic element tranversal method, called with the
   * FlowElement from which the traversal starts
   * 
   * @param currentElement
   */

  void traverse(FlowElement currentElement);

  /**
   * Returns the nextFlowElement from the iterator
   * 
   * @return FlowElement
   */
  FlowElement getNextElement();

}
