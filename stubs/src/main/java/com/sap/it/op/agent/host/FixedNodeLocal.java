// Stand-in for the node manager's local node service (NodeLocal), which the host hands to the flows:
// the local node is a live runtime node of the given tenant, built once from the tenant name and node id.
package com.sap.it.op.agent.host;

import com.sap.it.nm.node.NodeLocal;
import com.sap.it.nm.types.NodeType;
import com.sap.it.nm.types.Tenant;
import com.sap.it.nm.types.node.Node;
import com.sap.it.nm.types.node.NodeBuilder;
import com.sap.it.nm.types.node.NodeState;

import java.net.URI;

public class FixedNodeLocal implements NodeLocal {

    private final Node localNode;

    public FixedNodeLocal(String tenantName, String nodeId) {
        localNode = new NodeBuilder(nodeId, NodeType.IFL, NodeState.LIVE, new Tenant(tenantName, tenantName), null, null,
                tenantName).build();
    }

    @Override
    public Node getLocalNode() {
        return localNode;
    }

    /** The node has no operations service. */
    @Override
    public URI getOperationsUri() {
        return null;
    }
}
