package com.sap.it.nm.types.node;

import com.sap.it.nm.types.BaseCommandParams;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class NodeShutdownParams extends BaseCommandParams {

    private String nodeId;

    /**
     * No-arg constructor for XML binding
     */
    private NodeShutdownParams() {
        super(null);
    }

    public NodeShutdownParams(String tenantId) {
        super(tenantId);
    }

    /**
     * @return the nodeId
     */
    @XmlAttribute
    public String getNodeId() {
        return nodeId;
    }

    /**
     * @param nodeId the nodeId to set
     */
    public void setNodeId(String nodeId) {
        // Throws NullPointerException on a null id.
        this.nodeId = nodeId.toString();
    }

}
