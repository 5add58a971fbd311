package com.sap.it.nm.types;

import java.util.EnumSet;

/**
 * The different types of nodes in a Landscape
 *
 */
public enum NodeType {

    /**
     * Central node
     */
    CENTRAL,
    
    /**
     * Java IFLOW projection runtime node
     */
    IFL,
    
    /**
     * Java IFLOW mapping runtime node
     */
    IFLMAP,
    
    /**
     * Tenant management node, chiefly responsible for runtime node management
     */
    TENANT_MGMT,
    
    /**
     * (Yet to be) Security Mediator runtime node
     */
    SMP,

    /**
     * Cloud Connector node (AKA Alien)
     */
    CCN,

    /**
     * Kept for compatibility; CCN is described as the same kind of node.
     */
    @Deprecated
    ALIEN,
    
    /**
     * {@link #TENANT_MGMT} and {@link #IFL} combined (typically hosted in a Java EE container)
     */
    TENANT_ALL;

    /**
     * @return whether the node is a (worker or central) management node
     */
    public boolean isManagement() {
	// Only CENTRAL and TENANT_MGMT manage; TENANT_ALL is neither management nor worker here.
	return this == CENTRAL || this == TENANT_MGMT;
    }

    public boolean isWorker(){
	return this == IFL || this == IFLMAP;
    }
    
    public static EnumSet<NodeType> getWorkerNodeTypes() {
        return EnumSet.of(IFL, IFLMAP);
    }
    
    /**
     * @return true if this node type is the parent node type of the received node
     */
    public boolean isParent(NodeType nodeType) {
	// The argument must not be null. Example: CENTRAL.isParent(IFL) is true because the parents of
	// IFL include CENTRAL indirectly.
	EnumSet<NodeType> parents = nodeType.getParents();
	return parents.contains(this);
    }
    
    /**
     * @return the parent node-type of this node type. Null is returned if this node type has no parent node type
     */
    public NodeType getParent() {
	// Hierarchy is CENTRAL above TENANT_MGMT above IFL and IFLMAP; all other types return null.
	if (isWorker()) {
	    return TENANT_MGMT;
	} else if(this == TENANT_MGMT) {
	    return CENTRAL;
	}
	return null;
    }
    
    /**
     * @return the set of direct and indirect parent node types of this node type
     */
    public EnumSet<NodeType> getParents() {
	// Always returns a new mutable set, empty for types outside the hierarchy, never null.
	if (isWorker()) {
	    return EnumSet.of(TENANT_MGMT, CENTRAL);
	} else if (this == TENANT_MGMT) {
	    return EnumSet.of(CENTRAL);
	}
	return EnumSet.noneOf(NodeType.class);
    }
    
    /**
     * Inverse of getParent: CENTRAL gives {TENANT_MGMT}, TENANT_MGMT gives {IFL, IFLMAP}, all
     * others an empty set.
     */
    public EnumSet<NodeType> getChildren() {
        EnumSet<NodeType> children = EnumSet.noneOf(NodeType.class);
        if (CENTRAL == this) {
            children.add(TENANT_MGMT);
        } else if (TENANT_MGMT == this) {
            children.addAll(NodeType.getWorkerNodeTypes());
        }
        return children;
    }
}
