/*
 * Holds one artifact's deployment metadata as an immutable, JAXB-mapped value. Every constructor
 * funnels through the 17-argument one, with each shorter overload passing null for what it omits.
 * The with methods copy all fields into a new descriptor that differs in state, semantic state,
 * tags or state message. Several getters derive values instead of returning a field: the linked
 * component type falls back to a tag, the last-modified user is parsed from a tag, and the
 * symbolic name falls back to a tag and then to the name.
 */
package com.sap.it.nm.types.deploy;

import com.sap.it.commons.logging.MessageInstance;
import com.sap.it.nm.types.NodeType;
import com.sap.it.nm.types.SemanticState;
import com.sap.it.nm.types.Tag;
import com.sap.it.nm.types.component.ComponentType;
import com.sap.it.nm.types.contract.Identifiable;
import com.sap.it.nm.types.contract.Mergable;
import com.sap.it.nm.types.contract.Named;
import com.sap.it.nm.types.contract.NodeTyped;
import com.sap.it.nm.types.contract.Tagged;
import com.sap.it.nm.types.contract.TerseStringable;
import com.sap.it.nm.types.contract.TrackedStorable;
import com.sap.it.nm.types.contract.util.ContractUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Descriptor holding the metadata of an artifact, such as its name, version, type,
 * state, semantic state, tenant and tags. Equality is based on the id only.
 * Created and modified times are both taken from the deployment date.
 */
@XmlRootElement
public class ArtifactDescriptor implements Serializable, Comparable<ArtifactDescriptor>, TrackedStorable, Identifiable, Named, Tagged, NodeTyped, TerseStringable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute
	private final String id;
	@XmlAttribute
	private final String name;
	@XmlAttribute
	private final String symbolicName;
	@XmlAttribute
	private final NodeType nodeType;
	@XmlAttribute
	private final ArtifactState state;
	@XmlAttribute
	private final SemanticState semanticState;
	@XmlElement
	private final Set<Tag> tags = new LinkedHashSet<>();
	@XmlAttribute
	private final String tenantId;
	@XmlAttribute
	private final ArtifactType type;
	@XmlAttribute
	private final String version;
	@XmlAttribute
	private final String deployedBy;
	@XmlAttribute
	private final Date deployedOn;
	@XmlAttribute
	private final String description;
	@XmlAttribute
	private final String providedCapabilities;
	@XmlAttribute
	private final String requiredCapabilities;
	@XmlElement
	private final MessageInstance stateMessage;
	@XmlAttribute
	private final ComponentType linkedComponentType;

	/**
	 * JAXB requires a no-argument constructor; every field starts null, and the tag set starts
	 * empty.
	 */
	private ArtifactDescriptor() {
		this(null, null, null, null, null, null, null, null, null);
	}
	
	public ArtifactDescriptor(final ArtifactDescriptor ad, final ArtifactState state, final Date deployedOn) {
		// Copies through getters, so a symbolic name or linked component type that was resolved
		// from tags or the name is frozen into the new object's fields. Semantic state, both
		// capability strings and the state message are not carried over and end up null. The ad
		// argument must be non-null.
		this(	ad.getId(), 
				ad.getName(), 
				ad.getSymbolicName(), 
				ad.getVersion(), 
				ad.getType(), 
				state,
				ad.getTenantId(), 
				ad.getNodeType(), 
				ad.getDeployedBy(), 
				deployedOn, 
				ad.getTags(),
				null != ad.getDescription()?ad.getDescription():null,
			    null != ad.getLinkedComponentType()?ad.getLinkedComponentType():null);
	}
	
	public ArtifactDescriptor(String id, String name, String version, ArtifactType type, ArtifactState state, String tenantId, NodeType nodeType, String deployedBy, Date deployedOn) {
		// Each overload here appends one null and delegates further. For example, the 9-argument
		// form reaches the full constructor with null tags, description, linked component type,
		// symbolic name, semantic state, capabilities and state message.
		this(id, name, version, type, state, tenantId, nodeType, deployedBy, deployedOn, null);
	}
	
	public ArtifactDescriptor(String id, String name, String version, ArtifactType type, ArtifactState state, String tenantId, NodeType nodeType, String deployedBy, Date deployedOn, Set<Tag> tags) {
		this(id, name, version, type, state, tenantId, nodeType, deployedBy, deployedOn, tags, null);
	}
	
	public ArtifactDescriptor(String id, String name, String version, ArtifactType type, ArtifactState state, String tenantId, NodeType nodeType, String deployedBy, Date deployedOn, Set<Tag> tags, String description) {
		this(id, name, version, type, state, tenantId, nodeType, deployedBy, deployedOn, tags, description, null);
	}
	
	public ArtifactDescriptor(String id, String name, String version, ArtifactType type, ArtifactState state, String tenantId, NodeType nodeType, String deployedBy, Date deployedOn, Set<Tag> tags, String description, ComponentType linkedComponentType) {
		// No symbolic name is given, so getSymbolicName falls back to the Bundle-SymbolicName tag,
		// then to the name.
		this(id, name, null, version, type, state, tenantId, nodeType, deployedBy, deployedOn, tags, description, linkedComponentType);
	}
	
	public ArtifactDescriptor(String id, String name, String symbolicName, String version, ArtifactType type, ArtifactState state, String tenantId, NodeType nodeType, String deployedBy, Date deployedOn, Set<Tag> tags, String description, ComponentType linkedComponentType) {
		this(id, name, symbolicName, version, type, state, tenantId, nodeType, deployedBy, deployedOn, tags, description, linkedComponentType, null);
	}
	
	public ArtifactDescriptor(String id, String name, String symbolicName, String version, ArtifactType type, ArtifactState state, String tenantId, NodeType nodeType, String deployedBy, Date deployedOn, Set<Tag> tags, String description, ComponentType linkedComponentType, String providedCapabilities, String requiredCapabilities) {
		// Passes null semantic state but keeps both capability strings.
		this(id, name, symbolicName, version, type, state, tenantId, nodeType, deployedBy, deployedOn, tags, description, linkedComponentType, null, providedCapabilities, requiredCapabilities);
	}
	
	public ArtifactDescriptor(String id, String name, String symbolicName, String version, ArtifactType type, ArtifactState state, String tenantId, NodeType nodeType, String deployedBy, Date deployedOn, Set<Tag> tags, String description, ComponentType linkedComponentType, SemanticState semanticState) {
		this(id, name, symbolicName, version, type, state, tenantId, nodeType, deployedBy, deployedOn, tags, description, linkedComponentType, semanticState, null, null);
	}
	
	public ArtifactDescriptor(String id, String name, String symbolicName, String version, ArtifactType type, ArtifactState state, String tenantId, NodeType nodeType, String deployedBy, Date deployedOn, Set<Tag> tags, String description, ComponentType linkedComponentType, SemanticState semanticState, String providedCapabilities, String requiredCapabilities) {
		this(id, name, symbolicName, version, type, state, tenantId, nodeType, deployedBy, deployedOn, tags, description, linkedComponentType, semanticState, providedCapabilities, requiredCapabilities, null);
	}	

	/**
	 * The constructor all other constructors of this class delegate to.
	 */
	public ArtifactDescriptor(String id, String name, String symbolicName, String version, ArtifactType type, ArtifactState state, String tenantId, NodeType nodeType, String deployedBy, Date deployedOn, Set<Tag> tags, String description, ComponentType linkedComponentType, SemanticState semanticState, String providedCapabilities, String requiredCapabilities, MessageInstance stateMessage) {
		this.id = id;
		this.name = name;
		this.symbolicName=symbolicName;
		this.version = version;
		this.type = type;
		this.state = state;
		this.tenantId = tenantId;
		this.nodeType = nodeType;
		// Null or empty tags leave the set empty; otherwise the tags are copied, so later changes
		// to the caller's set do not reach this descriptor.
		if (tags != null && tags.isEmpty() == false) this.tags.addAll(tags);
		this.deployedBy = deployedBy;
		this.deployedOn = deployedOn;
		this.description = description;
		this.linkedComponentType=linkedComponentType;
		this.semanticState = semanticState;
		this.providedCapabilities = providedCapabilities;
		this.requiredCapabilities = requiredCapabilities;
		this.stateMessage = stateMessage;
	}
	
	public ArtifactDescriptor with(ArtifactState newState) {
		// Passes getLinkedComponentType() rather than the field, so a type resolved from the
		// "linked.component.type" tag is stored explicitly in the copy.
		return new ArtifactDescriptor(id, name, symbolicName, version, type, newState, tenantId, nodeType, deployedBy, deployedOn, tags,  description, getLinkedComponentType(), semanticState, providedCapabilities, requiredCapabilities, stateMessage);
	}
	
	public ArtifactDescriptor with(SemanticState newSemanticState) {
		return new ArtifactDescriptor(id, name, symbolicName, version, type, state, tenantId, nodeType, deployedBy, deployedOn, tags,  description, getLinkedComponentType(), newSemanticState, providedCapabilities, requiredCapabilities, stateMessage);
	}
	
	public ArtifactDescriptor with(ArtifactState newState, Set<Tag> newTags) {
		// Removing before adding makes each new tag replace an equal existing one, since addAll
		// alone would keep the old instance. newTags must be non-null, or removeAll throws
		// NullPointerException. The result is a HashSet, so the merged tags lose their original
		// order.
		Set<Tag> updatedTags = new HashSet<Tag>(tags);
		updatedTags.removeAll(newTags);
		updatedTags.addAll(newTags);
		return new ArtifactDescriptor(id, name, symbolicName, version, type, newState, tenantId, nodeType, deployedBy, deployedOn, updatedTags, description, getLinkedComponentType(), semanticState, providedCapabilities, requiredCapabilities, stateMessage);
	}

	public ArtifactDescriptor with(MessageInstance msgInstance) {
		// Only the state message changes; getTags() supplies a copy of the current tags.
		return new ArtifactDescriptor(id, name, symbolicName, version, type, getState(), tenantId, nodeType, deployedBy, deployedOn, getTags(), description, getLinkedComponentType(), semanticState, providedCapabilities, requiredCapabilities, msgInstance);
	}
	
	public ArtifactDescriptor with(Set<Tag> newTags) {
		Set<Tag> updatedTags = new HashSet<Tag>(tags);
		updatedTags.removeAll(newTags);
		updatedTags.addAll(newTags);
		// Uses the 16-argument constructor, so the state message of this descriptor is not carried
		// into the result and becomes null.
		return new ArtifactDescriptor(id, name, symbolicName, version, type, state, tenantId, nodeType, deployedBy, deployedOn, updatedTags, description, getLinkedComponentType(), semanticState, providedCapabilities, requiredCapabilities);
	}
	
	@Override
	public int compareTo(ArtifactDescriptor o) {
		// Orders by id alone, consistent with equals, but a null id on either side throws
		// NullPointerException.
		return this.id.compareTo(o.id);
	}

	@Override
	public boolean equals(Object obj) {
		
		if (this == obj) return true;
		
		if ( !(obj instanceof ArtifactDescriptor) ) return false;
		
		ArtifactDescriptor other = (ArtifactDescriptor) obj;
		
		// Two descriptors whose ids are both null count as equal.
		if (id == null) {
			if (other.id != null) return false;
		} else if (!id.equals(other.id)) return false;
		
		return true;
	}

	public String getDeployedBy() {
		return deployedBy;
	}

	public Date getDeployedOn() {
		return deployedOn;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String getId() {
		return id;
	}

	public ComponentType getLinkedComponentType() {
		ComponentType componentType=linkedComponentType;
		// The field wins when set; otherwise the "linked.component.type" tag is parsed. If the tag
		// holds text that is not a ComponentType constant name, Enum.valueOf throws
		// IllegalArgumentException. Without the field or the tag, the result is null.
		if(componentType == null && ContractUtil.hasTag("linked.component.type", this)){
			componentType=ComponentType.valueOf(ContractUtil.findTagValue("linked.component.type", this));
		}
		return componentType;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public NodeType getNodeType() {
		return nodeType;
	}

	public ArtifactState getState() {
		return state;
	}

	public SemanticState getSemanticState() {
		return semanticState;
	}

	@Override
	public Set<Tag> getTags() {
		// Returns a new HashSet on each call, so callers can change it freely. Its iteration order
		// may differ from the stored order.
		return new HashSet<Tag>(tags);
	}

	public String getTenantId() {
		return tenantId;
	}

	public ArtifactType getType() {
		return type;
	}

	public String getVersion() {
		return version;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses only the id, matching equals. A null id gives 31 * 1 + 0 = 31.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}
	
	@Override
	public String toString() {
	    Set<Tag> obfuscatedTags = Tag.obfuscate(getTags());
	    return "ArtifactDescriptor [id=" + id + ", name=" + name + ", nodeType=" + nodeType
				+ ", state=" + state + ", tenantId=" + tenantId + ", type=" + type + ", version=" + version
				+ ", deployedBy=" + deployedBy + ", deployedOn=" + deployedOn + ", description=" + description
				+ ", linkedComponentType=" + getLinkedComponentType() 
				+ " ,semanticState=" + semanticState 
				+ ", providedCapabilities=" + providedCapabilities 
				+ " ,requiredCapabilities=" + requiredCapabilities  
				+ ",tags=" + obfuscatedTags
				+ " ,stateMessage=" + getStateMessage() + "]";
	}

	@Override
	public long getLastModifiedTime() {
		// deployedOn must be non-null, or this throws NullPointerException. The same holds for
		// getCreatedTime.
		return getDeployedOn().getTime();
	}

	@Override
	public String getLastModifiedBy() {
		// deployedBy also serves as both the last modifier and the creator.
		return deployedBy;
	}

	@Override
	public long getCreatedTime() {
		return getDeployedOn().getTime();
	}

	@Override
	public String getCreatedBy() {
		return deployedBy;
	}

	/**
	 * Returns the symbolic name of an artifact if the {@code symbolicName} field
	 * is provided as part of the object. If not, this method tries parsing it from
	 * the tags provided. If the symbolic name is not found as part of the tags, then 
	 * it returns the name of an artifact. 
	 * 
	 * @return the symbolic name, or the name as fallback
	 */
	public String getSymbolicName(){
		// name is the final fallback, so the result is null only when no symbolic name, no
		// Bundle-SymbolicName tag and no name are present.
		String symName = name;
		if (null != symbolicName) {
			symName=symbolicName;
		}
		else if(ContractUtil.hasTag("Bundle-SymbolicName", this)){
			symName=ContractUtil.findTagValue("Bundle-SymbolicName", this);
		}
		return symName;
	}
	
	public long getLastModifiedByUser(){
		// Returns -1 when the "last.modified.by.user" tag is absent. A present but non-numeric
		// value makes Long.parseLong throw NumberFormatException.
		return ContractUtil.hasTag("last.modified.by.user", this) ?
				Long.parseLong(ContractUtil.findTagValue("last.modified.by.user", this)) : -1;
	}

    @Override
    public String toTerseString() {
        // Prints the name field directly, unlike the symbolic name, which would use the tag and
        // name fallbacks.
        return String.format("[ %s, %s, %s, %s, %s, %s, %s ]", getId(), getName(), getType(), getVersion(), getState(), getTenantId(), getNodeType());
    }

	public String getProvidedCapabilities() {
		return providedCapabilities;
	}

	public String getRequiredCapabilities() {
		return requiredCapabilities;
	}

	public MessageInstance getStateMessage() {
		return stateMessage;
	}

	@Override
	public <T extends Mergable> void merge(T other) {
		// Always throws; descriptors are never merged, and new versions are made with the with
		// methods.
		throw new UnsupportedOperationException("This operation is currently not supported for this entity");
	}
}
