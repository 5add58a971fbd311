package com.sap.it.nm.types;

/**
 * Describes the role a node plays in its cluster, not its NodeType.
 */
public enum NodeTrait {

    /**
     * The Node Gets involved as Manager in the cluster it is a member of
     */
    MANAGER,

    /**
     * The Node does the actual Work in the cluster it is a member of, It
     * executes the requested tasks by the Management Node to which it is a
     * delegate
     */
    WORKER,

    /**
     * The Node cannot be Managed and cannot do management of the realms it is
     * member of.Example: On Premise Installation
     */
    PREMISE
}
