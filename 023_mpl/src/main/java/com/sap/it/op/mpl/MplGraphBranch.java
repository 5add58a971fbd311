package com.sap.it.op.mpl;

import java.util.ArrayList;

/**
 * List of the parts of one branch in an mpl graph.
 */
public class MplGraphBranch extends ArrayList<MplGraphPart> {

    /**
     * Its element order is the order in which parts are added.
     */
    private static final long serialVersionUID = -7860003031616149488L;

}
