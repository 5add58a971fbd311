package com.sap.it.nm.types.node;

import com.sap.it.nm.types.NodeType;
import com.sap.it.nm.types.contract.util.ContractUtil;

import java.util.EnumSet;
import java.util.Set;

/**
 * Static helpers that derive node behaviour from node type and tags.
 */
public class NodeCharacteristics {
    /**
     * Given a management node object, it returns the types of worker nodes
     * that can be started on it.
     * @param node the management node
     * @return the allowed worker node types
     */
    public static Set<NodeType> getAllowedWorkerTypes(Node node) {
        if (!node.getNodeType().isManagement()) {
            throw new IllegalArgumentException("Node " + node + " is not a management node");
        }
        // Tag "restrict.worker" limits workers to one type; its value is upper-cased to match the
        // enum name, and an unknown value makes valueOf throw.
        if (ContractUtil.hasTag("restrict.worker", node)) {
            String restrictionType = ContractUtil.findTagValue("restrict.worker", node);
            return EnumSet.of(NodeType.valueOf(restrictionType.toUpperCase()));
        }
        return NodeType.getWorkerNodeTypes();
    }

    @Deprecated
    public static boolean isClassicCentral(Node node) {
        if (!NodeType.CENTRAL.equals(node.getNodeType())) {
            return false;
        }
        String val = ContractUtil.findTagValue("central.node.type", node);
        // Without the tag, a CENTRAL node counts as classic only when its profile name is
        // "central", ignoring case.
        if (val == null && "central".equalsIgnoreCase(node.getProfileName())) {
            return true;
        }
        return val != null && val.equals("central.incubation");
    }

    public static boolean isOrphaned(Node node) {
        final NodeType nodeType = node.getNodeType();
        // CENTRAL nodes always count as orphaned, whatever their tags.
        return (NodeType.CENTRAL == nodeType) || ContractUtil.hasTag("node.orphaned", node);
    }
}
