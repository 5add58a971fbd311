/*
 * Holds the parameters for launching a node: node type, VM size, log level, tags and a VM argument
 * line, with the tenant ID passed to BaseCommandParams. The class is bound to XML through its
 * private no-arg constructor and annotated getters. Objects are made with a tenant and a node
 * type, or copied from another instance, and then adjusted through setters.
 */
package com.sap.it.nm.types.node;

import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;
import com.sap.it.nm.types.BaseCommandParams;
import com.sap.it.nm.types.NodeType;
import com.sap.it.nm.types.Tag;
import com.sap.it.nm.types.contract.Tagged;
import com.sap.it.nm.types.log.LogLevel;

import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class NodeLaunchParams extends BaseCommandParams implements Tagged {

    /**
     * Defaults to WARN for the public constructors; the no-arg constructor sets it to null.
     */
    private LogLevel logLevel = LogLevel.WARN;

    private NodeType nodeType;

    private NodeVmSize nodeVmSize;

    private Set<Tag> tags;

    private String vmArgsLine;

    /**
     * No-arg constructor for XML binding
     */
    private NodeLaunchParams() {
        // Every field is nulled, including the WARN log level, so XML binding starts from empty
        // values.
        super(null);
        tags = null;
        logLevel = null;
        nodeType = null;
        nodeVmSize = null;
        vmArgsLine = null;
    }


    public NodeLaunchParams(NodeLaunchParams params) {
        super(params.getTenantId());
        // The tags set is shared with the source instance, not copied.
        this.tags = params.tags;
        this.logLevel = params.logLevel;
        this.nodeType = params.nodeType;
        this.nodeVmSize = params.nodeVmSize;
        this.vmArgsLine = params.vmArgsLine;
    }

    public NodeLaunchParams(String tenantId, NodeType nodeType) {
        super(tenantId);
        this.nodeType = nodeType;
    }

    @Override
    public boolean equals(Object obj) {
        // The check in BaseCommandParams runs first and can already reject obj.
        if (!super.equals(obj)) {
            return false;
        }
        if (!(obj instanceof NodeLaunchParams)) {
            return false;
        }
        final NodeLaunchParams other = (NodeLaunchParams) obj;
        // The VM argument line is not compared, so params that differ only there are equal;
        // hashCode() uses the same four fields.
        return Equals.equals(this.logLevel, other.logLevel) &&
                Equals.equals(this.nodeType, other.nodeType) &&
                Equals.equals(this.tags, other.tags)&&
                Equals.equals(this.nodeVmSize, other.nodeVmSize);
    }

    /**
     * @return the level
     */
    @XmlAttribute
    @Deprecated
    public LogLevel getLogLevel() {
        return logLevel;
    }

    /**
     * @return the nodeType
     */
    @XmlAttribute
    public NodeType getNodeType() {
        return nodeType;
    }

    /**
     * @return the nodeVmSize
     */
    public NodeVmSize getNodeVmSize() {
        return nodeVmSize;
    }

    /**
     * @return the tags
     */
    @Override
    @XmlElement
    @Deprecated
    public Set<Tag> getTags() {
        return tags;
    }

    public String getVmArguments() {
        return vmArgsLine;
    }

    @Override
    public int hashCode() {
        // Extends the base hash with the same fields that equals() compares.
        return Hash.extendHash(super.hashCode(), new Object[]{logLevel, nodeType, tags,nodeVmSize});
    }

    @Deprecated
    public void setLevel(LogLevel logLevel) {
        // Sets the same field as setLogLevel().
        this.logLevel = logLevel;
    }

    @Deprecated
    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * @param nodeType
     *            the nodeType to set
     */
    public void setNodeType(NodeType nodeType) {
        this.nodeType = nodeType;
    }

    /**
     * @param nodeVmSize the nodeVmSize to set
     */
    public void setNodeVmSize(NodeVmSize nodeVmSize) {
        this.nodeVmSize = nodeVmSize;
    }

    /**
     * @param tags
     *            the tags to set
     */
    @Deprecated
    public void setTags(Set<Tag> tags) {
        this.tags = tags;
    }

    public void setVmArguments(String vmArgsLine) {
        this.vmArgsLine = vmArgsLine;
    }

}
