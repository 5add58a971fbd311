package com.sap.it.op.mpl;

/**
 * Chooses how a single attribute is combined when nested MPL branches are merged into their
 * parent.
 */
public enum MplAttributeMergeStrategy {
    /**
     * Represents the fallback strategy of taking the new MPL item from one of the nested MPLs, unless one is {@code null} (or empty, in the case of strings)
     */
    LAST,
    /**
     * Forms the union of the branches' values.
     */
    UNION,
    /**
     * Takes the largest value
     */
    GREATEST,
    /**
     * Takes the smallest value
     */
    SMALLEST,
    /**
     * Takes the "latest" state according to the state hierarchy. Basically, we 
     * try to arrive to a conclusion on the overall result of processing the message.     
     */
    STATE,
    /**
     * Takes the non-null error from the branch context
     */
    LAST_ERROR,
    /**
     * Increases the counter by one in the data for the level where the children come from based on the data required by TK_CHILDREN_COUNTER 
     */
    CHILDREN_COUNTER;
}
