package com.sap.it.nm.types;

public interface TagValues {
    
    /**
     * Values of the NODE_OP_STATE tag.
     */
    String NODE_OP_STATE_QUEUED = "node.op.state.queued";
    String NODE_OP_STATE_STARTED = "node.op.state.started";

    /**
     * Tag denoting the landscape that the node is registered to
     */
    String CENTRAL_SECURE = "secure.central";
    
    /**
     * Tag value, not a NodeType constant name.
     */
    String TENANT_MGMT = "tenant.mgmt";

	String INCUBATION_CENTRAL = "central.incubation";
}
