/*
 * Describes one node as a serializable, JAXB-mapped value covering its identity, type, tenant,
 * state and sub-state, profile, version, URLs, components, tags and deployed artifacts. Both
 * public constructors check id, state, tenant and node type through Checks, then copy the supplied
 * collections into the node's own ones, treating null as empty. Identity rests on the id alone,
 * because equals, hashCode and compareTo all use it. Getters hand out read-only views or fresh
 * copies of the collections, and toString caches its text on first use.
 */
package com.sap.it.nm.types.node;

import com.sap.it.commons.lang.Checks;
import com.sap.it.commons.logging.MessageInstance;
import com.sap.it.commons.logging.MessageInstanceHolder;
import com.sap.it.commons.tenant.TenantIdentifiable;
import com.sap.it.nm.types.NodeType;
import com.sap.it.nm.types.Tag;
import com.sap.it.nm.types.Tenant;
import com.sap.it.nm.types.Version;
import com.sap.it.nm.types.component.Component;
import com.sap.it.nm.types.contract.Identifiable;
import com.sap.it.nm.types.contract.NodeTyped;
import com.sap.it.nm.types.contract.Tagged;
import com.sap.it.nm.types.contract.TerseStringable;
import com.sap.it.nm.types.deploy.ArtifactDescriptor;

import java.io.Serializable;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class Node implements Serializable, Identifiable, Comparable<Node>, MessageInstanceHolder, Tagged, NodeTyped, TerseStringable, TenantIdentifiable {
	private static final long serialVersionUID = 1L;

	@XmlElement
	private final URL baseUrl;

	@XmlAttribute
	private final String clusterName;

	@XmlElement
	private final List<Component> components = new ArrayList<Component>();

	/**
	 * TreeSet, so artifacts are kept sorted and de-duplicated by their natural ordering rather
	 * than by equals; the same holds for tags below.
	 */
	@XmlElement
	private final Set<ArtifactDescriptor> deployedArtifacts = new TreeSet<ArtifactDescriptor>();
	
	@XmlElement
	private final Set<URI> dispatcherUris = new HashSet<URI>();

	@XmlAttribute
	private final String id;

	@XmlAttribute
	private final long launchTime;

	@XmlElement
	private final MessageInstance message;

	@XmlAttribute
	private final NodeVmSize nodeVmSize;

	@XmlAttribute
	private final String profileId;

	@XmlAttribute
	private final String profileName;

	@XmlElement
	private final Version version;

	@XmlAttribute
	private final NodeShipmentType shipmentType;

	@XmlAttribute
	private final long stamp;

	@XmlAttribute
	private final NodeState state;

	@XmlElement
	private final Set<Tag> tags = new TreeSet<Tag>();

	@XmlElement
	private final Tenant tenant;
	
	@XmlAttribute
	private final NodeType nodeType;

	@XmlAttribute
	private String application;
	
	@XmlAttribute
	private String account;
	
	@XmlAttribute
	private NodeSubState subState;
	
	/**
	 * Cached result of toString; being transient, it is not serialized and is rebuilt on the first
	 * toString after deserialization.
	 */
	private transient String toStr;

	/**
	 * Private no-argument constructor for JAXB, which must still assign every final field, so each
	 * one is set to null or zero; the collection fields keep their empty initial instances.
	 */
	private Node() {
		this.nodeType = null;
		this.id = null;
		this.state = null;
		this.stamp = 0;
		this.tenant = null;
		this.launchTime = 0;
		this.baseUrl = null;
		this.clusterName = null;
		this.message = null;
		this.nodeVmSize = null;
		this.shipmentType = null;
		this.profileId = null;
		this.profileName = null;
		this.version = null;
		this.subState = null;
		this.toStr = null;
	}
	

	/**
	 * Same as the constructor below except that it takes no sub-state argument and subState is
	 * always null.
	 */
	@Deprecated
	public Node(final String nodeId, final NodeType nodeType, final NodeShipmentType shipmentType, final String profileId, final String profileName,
			final Version version, final NodeState state, final Tenant tenant, final String account, final String application, final URL baseUrl, final Set<URI> dispatcherUris,
			final List<Component> components, final Set<Tag> tags, final long launchTime, final Set<ArtifactDescriptor> deployedArtifacts, final String clusterName,
			final MessageInstance message, final NodeVmSize nodeVmSize, final long stamp) {

		// The four required values are checked before any field is assigned; id and tenant must be
		// present because equals, hashCode, compareTo, getTenantId and toTerseString dereference
		// them.
		Checks.nonNullArgument(nodeId, "nodeId should not be null");
		Checks.nonNullArgument(state, "state should not be null");
		Checks.nonNullArgument(tenant, "tenant should not be null");
		Checks.nonNullArgument(nodeType, "nodeType should not be null");
		this.nodeType = nodeType;
		this.shipmentType = shipmentType;
		this.profileId = profileId;
		this.profileName = profileName;

		this.id = nodeId;
		this.version = version;
		this.account = account;
		this.application = application;
		this.baseUrl = baseUrl;
		this.state = state;
		this.subState = null;
		this.stamp = stamp;
		this.tenant = tenant;
		this.clusterName = clusterName;
		this.message = message;
		
		
		if (components != null)
			this.components.addAll(components);
		if (tags != null)
			this.tags.addAll(tags);
		if (deployedArtifacts != null)
			this.deployedArtifacts.addAll(deployedArtifacts);
		if(dispatcherUris != null){
			this.dispatcherUris.addAll(dispatcherUris);
		}

		this.launchTime = launchTime;
		this.nodeVmSize = nodeVmSize;
	}
	public Node(final String nodeId, final NodeType nodeType, final NodeShipmentType shipmentType, final String profileId, final String profileName,
			final Version version, final NodeState state, final NodeSubState subState, final Tenant tenant, final String account, final String application, final URL baseUrl, final Set<URI> dispatcherUris,
			final List<Component> components, final Set<Tag> tags, final long launchTime, final Set<ArtifactDescriptor> deployedArtifacts, final String clusterName,
			final MessageInstance message, final NodeVmSize nodeVmSize, final long stamp) {

		Checks.nonNullArgument(nodeId, "nodeId should not be null");
		Checks.nonNullArgument(state, "state should not be null");
		Checks.nonNullArgument(tenant, "tenant should not be null");
		Checks.nonNullArgument(nodeType, "nodeType should not be null");
		this.nodeType = nodeType;
		this.shipmentType = shipmentType;
		this.profileId = profileId;
		this.profileName = profileName;

		this.id = nodeId;
		this.version = version;
		this.account = account;
		this.application = application;
		this.baseUrl = baseUrl;
		this.state = state;
		// subState is not validated and may be null, which toString and toTerseString print as
		// null.
		this.subState = subState;
		this.stamp = stamp;
		this.tenant = tenant;
		this.clusterName = clusterName;
		this.message = message;
		
		
		// Null collections are treated as empty; otherwise their elements are copied into this
		// node's own collections, so later changes to the caller's collections do not affect the
		// node.
		if (components != null)
			this.components.addAll(components);
		if (tags != null)
			this.tags.addAll(tags);
		if (deployedArtifacts != null)
			this.deployedArtifacts.addAll(deployedArtifacts);
		if(dispatcherUris != null){
			this.dispatcherUris.addAll(dispatcherUris);
		}

		this.launchTime = launchTime;
		this.nodeVmSize = nodeVmSize;
	}


	
	/**
	 * Orders nodes by id alone, in line with equals and hashCode; e.g. ids "a1" and "b2" sort a1
	 * first whatever their state.
	 */
	@Override
	public int compareTo(final Node o) {
		return this.id.compareTo(o.getId());
	}

	@Override
	public boolean equals(final Object o) {
		if (o == this) {
            return true;
        }
        if (!(o instanceof Node)) {
            return false;
        }
        final Node n = (Node) o;
		// Only the id is compared, so two snapshots of the same node with different state or stamp
		// are equal.
		return this.id.equals(n.id);
	}

	public URL getBaseUrl() {
		return baseUrl;
	}

	public String getClusterName() {
		return clusterName;
	}

	public List<Component> getComponents() {
		return Collections.unmodifiableList(components);
	}

	public synchronized Set<ArtifactDescriptor> getDeployedArtifacts() {
		return Collections.unmodifiableSet(deployedArtifacts);
	}
	
	/**
	 * Returns a new HashSet each time, so callers may modify the result freely.
	 */
	public Set<URI> getDispatcherUris() {
		return dispatcherUris == null ? new HashSet<URI>() : new HashSet<URI>(dispatcherUris);
	}
	
	public URI getDispatcherUri(String virtualServerName) {
		Set<URI> dispatcherUris=getDispatcherUris();
		String distinctVsn = "."+virtualServerName.trim().toLowerCase();
		for(URI dispatcherUri:dispatcherUris) {
			String stringUri=dispatcherUri.toString();
			if(stringUri.contains(distinctVsn)) {
				return URI.create(stringUri);
			}
		}
		return null;
	}

	@Override
	public String getId() {
		return id;
	}

	public long getLaunchTime() {
		return launchTime;
	}

	public MessageInstance getMessageInstance() {
		return message;
	}

	public NodeVmSize getNodeVmSize() {
		return nodeVmSize;
	}

	public String getProfileId() {
		return profileId;
	}

	public String getProfileName() {
		return profileName;
	}

	public NodeShipmentType getShipmentType() {
		return shipmentType;
	}

	public long getStamp() {
		return stamp;
	}

	public NodeState getState() {
		return state;
	}

	public NodeSubState getSubState() {
		return subState;
	}

	/**
	 * Returns a sorted copy, so the caller's changes do not reach the node's tags.
	 */
	@Override
	public Set<Tag> getTags() {
		return new TreeSet<Tag>(tags);
	}

	public Tenant getTenant() {
		return tenant;
	}

	public String getVersion() {
		return version != null ? version.toString() : null;
	}

	@Override
	public int hashCode() {
		return this.id.hashCode();
	}

	@Override
	public String toString() {
		// The text is built once and reused; the collections are filled only in the constructors,
		// so it stays in step with them, but changes inside contained objects would not show.
		if (toStr == null) {
			// An absent message adds nothing, while a present one is appended right after
			// deployedArtifacts with no separator.
			final String msg = null != message ? message.toString() : "";
			toStr = "{" + "nodeType: " + nodeType + ",baseUrl: " + baseUrl + ",cluster:" + clusterName + ", state: " + state + ", subState: " + subState + ", id:" + id + ",shipmentType: " + shipmentType
					+ ", profileId:" + profileId + ",profileName: " + profileName + ", version: " + version + ",nodeVmSize: " + nodeVmSize + ",tenant: " + tenant + ",dispatcherUris: "
					+ dispatcherUris + ",stamp: " + stamp + ",tags: " + tags + ",components: " + components + ",deployedArtifacts:" + deployedArtifacts + msg + "}";
		}
		return toStr;
	}


	@Override
	public NodeType getNodeType() {
		return nodeType;
	}


	@Override
	public String toTerseString() {
		// Compact one-line form of seven fields; the tenant is shown by id only, and the version
		// goes through getVersion, so it prints null when absent.
		return String.format("[ %s, %s, %s, %s, %s, %s, %s ]", getNodeType(), getVersion(), getTenant().getId(), getId(), getState(), getSubState(), getBaseUrl());
	}


	@Override
	public String getTenantId() {
		// tenant is non-null on every instance built by the public constructors, since both check
		// it.
		return tenant.getId();
	}


	/**
	 * Builds a new coordinate on each call from account, application, tenant id and cluster name;
	 * account and application may be null.
	 */
	public NodeCoordinate getNodeCoordinate() {
		return new NodeCoordinate(account, application, getTenantId(), clusterName);
	}
	

}
