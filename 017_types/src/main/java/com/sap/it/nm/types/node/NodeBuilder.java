/*
 * Collects the fields of a Node through chained setters, each returning the builder, and hands
 * them all to the Node constructor in build(). A builder starts either from the mandatory id,
 * type, state, tenant and cluster name (plus account and application), or from an existing Node
 * whose fields it takes over. state() records the state being replaced as a tag, and
 * dispatcherUris() adds to the collected URIs instead of replacing them. build() fills in a stamp
 * from the clock when none is set and refuses a missing cluster name.
 */
package com.sap.it.nm.types.node;

import com.sap.it.commons.logging.MessageInstance;
import com.sap.it.nm.types.NodeType;
import com.sap.it.nm.types.Tag;
import com.sap.it.nm.types.Tenant;
import com.sap.it.nm.types.Version;
import com.sap.it.nm.types.component.Component;
import com.sap.it.nm.types.deploy.ArtifactDescriptor;
import com.sap.it.nm.types.util.CollectionUtil;
import com.sap.it.nm.types.util.TagUtil;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class NodeBuilder {
    private URL baseUrl;

    private String clusterName;

    /**
     * The default empty list is kept when components() is given null; otherwise the caller's list
     * is stored as it is, not copied.
     */
    private List<Component> components = new ArrayList<Component>();

    private Set<ArtifactDescriptor> deployedArtifacts = new TreeSet<ArtifactDescriptor>();

    private String id;

    private long launchTime;

    private MessageInstance message;

    private NodeVmSize vmSize;
    
    private NodeState state;

    private NodeSubState subState;

    private Set<Tag> tags = new TreeSet<Tag>();
    
    /**
     * Final, so the set is only ever added to by the Node constructor and dispatcherUris(), never
     * swapped for another set.
     */
    private final Set<URI> dispatcherUris = new HashSet<URI>();

    private Tenant tenant;

    private final NodeType nodeType;

    private NodeShipmentType shipmentType;

    private Version version;

    private String profileId;

    private String profileName;

    /**
     * Zero means "not yet set"; build() replaces it with the current time.
     */
    private long stamp = 0;

    private String account;

    private String application;

    public NodeBuilder(String id, NodeType nodeType, NodeState state, Tenant tenant,String account,
            String application,String clusterName) {
        this.account = account;
        this.application = application;
        // Account and application are stored without a check and may be null; only the five other
        // arguments are required.
        if (id == null || nodeType == null || tenant == null || state == null || clusterName==null) {
            throw new IllegalArgumentException(
                    "Node ID, Node Type, Node State and Tenant cannot be null");
        }
        this.id = id;
        this.nodeType = nodeType;
        this.tenant = tenant;
        this.state = state;
        // The field starts at 0, so a builder made here carries its creation time as stamp unless
        // stamp() later replaces it.
        if (stamp == 0) {
            stamp = System.currentTimeMillis();
        }
        this.clusterName=clusterName;
    }

    /**
     * Copies every field except stamp, which stays 0, so build() gives the copy a new stamp.
     */
    public NodeBuilder(Node n) {
        this.id = n.getId();
        this.nodeType = n.getNodeType();
        this.tenant = n.getTenant();
        this.account = n.getNodeCoordinate().getAccount();
        this.application = n.getNodeCoordinate().getApplication();
        this.baseUrl = n.getBaseUrl();
        this.clusterName = n.getClusterName();
        this.components = n.getComponents();
        this.deployedArtifacts = n.getDeployedArtifacts();
        this.tags = n.getTags();
        this.launchTime = n.getLaunchTime();
        this.vmSize = n.getNodeVmSize();
        this.state = n.getState();
        this.subState = n.getSubState();
        this.message = n.getMessageInstance();
        if (n.getDispatcherUris() != null) {
            this.dispatcherUris.addAll(n.getDispatcherUris());
        }
        this.shipmentType = n.getShipmentType();
        this.profileName = n.getProfileName();
        this.profileId = n.getProfileId();
        // The builder holds a Version built from the node's version rather than the node's own
        // object.
        this.version = new Version(n.getVersion());
    }

    public NodeBuilder baseUrl(URL baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public Node build() {
        // Covers builders made from a Node, whose stamp stays 0; e.g. copying a node and building
        // it gives the result the build time as stamp.
        if (stamp == 0) {
            stamp = System.currentTimeMillis();
        }
        // Checked again here because clusterName() and the Node constructor can both leave the
        // field null.
        if(clusterName==null){
            throw new IllegalArgumentException("Cluster name is mandatory to build a Node object");
        }
        return new Node(id, nodeType, shipmentType, profileId, profileName, version, state,
                subState, tenant, account, application, baseUrl, dispatcherUris, components, tags, launchTime,
                deployedArtifacts, clusterName,message, vmSize, stamp);
    }

    public NodeBuilder clusterName(String clusterName) {
        this.clusterName = clusterName;
        return this;
    }

    public NodeBuilder components(List<Component> components) {
        // Null is ignored, so the earlier list stays in place.
        if (components != null) {
            this.components = components;
        }
        return this;
    }

    public NodeBuilder deployedArtifacts(Set<ArtifactDescriptor> deployedArtifacts) {
        // Null is ignored, so the earlier set stays in place.
        if (deployedArtifacts != null) {
            this.deployedArtifacts = deployedArtifacts;
        }
        return this;
    }

    public NodeBuilder id(String id) {
        this.id = id;
        return this;
    }

    public NodeBuilder launchTime(long launchTime) {
        this.launchTime = launchTime;
        return this;
    }

    public NodeBuilder message(MessageInstance message) {
        this.message = message;
        return this;
    }

    public NodeBuilder nodeVmSize(NodeVmSize vmSize) {
        this.vmSize = vmSize;
        return this;
    }

    /**
     * Sets the same field as subState().
     */
    public NodeBuilder nodeSubState(NodeSubState subState) {
        this.subState = subState;
        return this;
    }

    public NodeBuilder state(NodeState newState) {
        // Only a change is recorded: with state LIVE, state(STOPPING) sets tag node.previous.state
        // to LIVE, while state(LIVE) leaves the tags untouched.
        if (state != null) {
            // Recreates the tag set if it is null before writing the tag.
            if (tags == null) {
                tags = new TreeSet<Tag>();
            }
            if (state != newState) {
                TagUtil.setTag(tags, "node.previous.state", state.toString());
            }
        }
        state = newState;
        return this;
    }

    public NodeBuilder stamp(long stamp) {
        this.stamp = stamp;
        return this;
    }

    public NodeBuilder tags(Set<Tag> newTags) {
        // Hands the existing set and the new tags to CollectionUtil.update instead of replacing
        // the field's reference.
        CollectionUtil.update(tags, newTags);
        return this;
    }

    public NodeBuilder tenant(Tenant tenant) {
        this.tenant = tenant;
        return this;
    }

    public NodeBuilder dispatcherUris(Set<URI> dispatcherUris) {
        // Adds to the URIs already collected; null is ignored.
        if (dispatcherUris != null) {
            this.dispatcherUris.addAll(dispatcherUris);
        }
        return this;
    }

    public NodeBuilder shipmentType(NodeShipmentType shipmentType) {
        this.shipmentType = shipmentType;
        return this;
    }

    public NodeBuilder profileName(String profileName) {
        this.profileName = profileName;
        return this;
    }

    public NodeBuilder profileId(String profileId) {
        this.profileId = profileId;
        return this;
    }

    public NodeBuilder version(Version version) {
        this.version = version;
        return this;
    }

    public NodeBuilder subState(NodeSubState subState) {
        this.subState = subState;
        return this;
    }

}
