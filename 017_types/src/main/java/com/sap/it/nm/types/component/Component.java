/*
 * Models a component as a serializable, JAXB-mapped value with a type, name, state, optional state
 * message, description, version, restart flag, tags, artifact id and synchronization state. The
 * shorter constructors all chain into the ten-argument one, which defaults the description and
 * copies the tags. The copy constructors rebuild every field from another component and may swap
 * in a new state or message. The with methods likewise return a new instance instead of changing
 * this one. Equality and hashing cover all ten fields, ordering uses only name then artifact id,
 * and getId prefers a bundle symbolic name tag over the name.
 */
package com.sap.it.nm.types.component;

import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.logging.MessageInstance;
import com.sap.it.nm.types.Tag;
import com.sap.it.nm.types.contract.Identifiable;
import com.sap.it.nm.types.contract.Named;
import com.sap.it.nm.types.contract.Tagged;
import com.sap.it.nm.types.contract.util.SequencesContract;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>
 * Immutable value object ( 'type' in Go sense) for a
 * 'component' that represents 'something'. Component are meant
 * to be used as contract between different components that represents
 * something on a host to avoid: - coupling - name space conflicts -
 * problems with final classes/privates ...
 * </p>
 * 
 */
@XmlRootElement
public class Component implements Serializable, Comparable<Component>, Named, Tagged, Identifiable {

    private static final long serialVersionUID = 2l;

    @XmlAttribute
    private final String desc;

    @XmlAttribute
    private final String name;

    @XmlAttribute
    private final String artifactId;

    @XmlAttribute
    private final ComponentState state;

    @XmlElement
    private final Set<Tag> tags;

    @XmlAttribute
    private final ComponentType type;

    @XmlAttribute
    private final String version;

    @XmlElement
    private final MessageInstance stateMessage;

    @XmlAttribute
    private final boolean restartable;

    @XmlAttribute
    private final ComponentSynchronizationState syncState;

    /**
     * Passing all nulls yields an empty description, an empty tag set, restartable false and sync
     * state UNKNOWN, because a null type is not ESSENTIAL_SERVICE.
     */
    private Component() {
        // for JAXB
        this(null, null, null, null, null, null, null);
    }

    public Component(ComponentType type, String name, ComponentState state, String desc, String version, Set<Tag> tags,
            String artifactId) {
        // Defaults restartable to false and leaves the state message null.
        this(type, name, state, (MessageInstance) null, desc, version, false, tags, artifactId);
    }

    public Component(ComponentType type, String name, ComponentState state, String desc, String version,
            boolean restartable, Set<Tag> tags, String artifactId) {
        this(type, name, state, (MessageInstance) null, desc, version, restartable, tags, artifactId);
    }

    public Component(ComponentType type, String name, ComponentState state, MessageInstance stateMessage, String desc,
            String version, boolean restartable, Set<Tag> tags, String artifactId) {
        // Derives the sync state from the type: ESSENTIAL_SERVICE gets NOT_APPLICABLE and every
        // other type, including null, gets UNKNOWN. Calling equals on the constant keeps a null
        // type from throwing.
        this(type, name, state, stateMessage, desc, version, restartable, tags, artifactId, ComponentType.ESSENTIAL_SERVICE.equals(type) ? ComponentSynchronizationState.NOT_APPLICABLE : ComponentSynchronizationState.UNKNOWN);
    }

    public Component(ComponentType type, String name, ComponentState state, MessageInstance stateMessage, String desc,
            String version, boolean restartable, Set<Tag> tags, String artifactId, ComponentSynchronizationState syncState) {
        super();
        this.name = name;
        this.type = type;
        this.state = state;
        this.stateMessage = stateMessage;
        // A null description is stored as an empty string, so components built here never report a
        // null description.
        this.desc = desc != null ? desc : "";
        this.version = version;
        this.restartable = restartable;
        // Copies the tags into a fresh set so that later changes to the caller's set do not reach
        // this component; a null set becomes an empty one.
        this.tags = tags != null ? new HashSet<Tag>(tags) : new HashSet<Tag>();
        this.artifactId = artifactId;
        this.syncState = syncState;
    }

    /**
     * Clone
     * 
     * @param other
     */
    public Component(Component other) {
        this.name = other.name;
        this.type = other.type;
        this.state = other.state;
        this.desc = other.desc;
        this.version = other.version;
        this.restartable = other.restartable;
        // The tag set is copied rather than shared, while the state message reference is reused as
        // is.
        this.tags = new HashSet<Tag>();
        if (other.tags != null) {
            this.tags.addAll(other.tags);
        }
        this.stateMessage = other.stateMessage;
        this.artifactId = other.artifactId;
        this.syncState = other.syncState;
    }

    /**
     * Builds component with a different state
     * 
     * @param other
     * @param state
     * @deprecated use {@link Component#Component(Component, ComponentState, MessageInstance)} or
     *             {@link Component#Component(Component, ComponentState, String)}
     */
    @Deprecated
    public Component(Component other, ComponentState state) {
        this.name = other.name;
        this.type = other.type;
        // Only the state is replaced; the message, sync state and artifact id are carried over.
        this.state = state;
        this.desc = other.desc;
        this.version = other.version;
        this.restartable = other.restartable;
        this.tags = new HashSet<Tag>();
        if (other.tags != null) {
            this.tags.addAll(other.tags);
        }
        this.stateMessage = other.stateMessage;
        this.artifactId = other.artifactId;
        this.syncState = other.syncState;
    }

    /**
     * Builds component with given state; the state message is taken from the other component
     * 
     * @param other
     * @param state
     * @param stateDetails
     */
    public Component(Component other, ComponentState state, String stateDetails) {
        this.name = other.name;
        this.type = other.type;
        this.state = state;
        this.desc = other.desc;
        this.version = other.version;
        this.restartable = other.restartable;
        this.tags = new HashSet<Tag>();
        if (other.tags != null) {
            this.tags.addAll(other.tags);
        }
        // Sync state and artifact id carry over unchanged, so changing the state here does not
        // reset synchronization.
        this.stateMessage = other.stateMessage;
        this.artifactId = other.artifactId;
        this.syncState = other.syncState;
    }

    /**
     * Builds component with given state and state message
     * 
     * @param other
     * @param state
     * @param stateMessage
     */
    public Component(Component other, ComponentState state, MessageInstance stateMessage) {
        this.name = other.name;
        this.type = other.type;
        this.state = state;
        this.desc = other.desc;
        this.version = other.version;
        this.restartable = other.restartable;
        this.tags = new HashSet<Tag>();
        if (other.tags != null) {
            this.tags.addAll(other.tags);
        }
        // The given state message replaces the old one, and a null argument leaves the component
        // with no message.
        this.stateMessage = stateMessage;
        this.artifactId = other.artifactId;
        this.syncState = other.syncState;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String getName() {
        return name;
    }

    public ComponentState getState() {
        return state;
    }

    public ComponentType getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public Set<Tag> getTags() {
        // Returns the internal set itself, not a copy, so a caller that modifies it also changes
        // this component's equality and hash code.
        return tags;
    }

    public MessageInstance getStateMessage() {
        return stateMessage;
    }

    public String getArtifactId() {
        return artifactId;
    }

    @Override
    public String toString() {
        // Prints both the name and getId, which differ when a bundle symbolic name tag is present.
        return "Component [name=" + this.getName() + ", id=" + this.getId() + ", artifactId=" + this.getArtifactId()
                + ", state=" + this.getState() + ", syncState=" + this.getSyncState() + ", type=" + this.getType() + ", version=" + this.getVersion()
                + ", restartable=" + isRestartable() + ", stateMessage=" + this.getStateMessage() + ", tags=" + this.getTags() + "]";
    }

    public boolean isRestartable() {
        return restartable;
    }

    @Override
    public int compareTo(Component other) {

        // Orders by name first and falls back to artifact id only for equal names. A null name or
        // artifact id on either side raises a NullPointerException. Components that differ only in
        // state, tags or other fields compare as 0 even though equals returns false.
        if (!this.name.equals(other.name)) {
            return this.name.compareTo(other.name);
        }

        return this.artifactId.compareTo(other.artifactId);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Combines the same ten fields that equals compares, counting null as 0 and using 1231 or
        // 1237 for the boolean, so equal components hash alike.
        result = prime * result + ((artifactId == null) ? 0 : artifactId.hashCode());
        result = prime * result + ((desc == null) ? 0 : desc.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + (restartable ? 1231 : 1237);
        result = prime * result + ((state == null) ? 0 : state.hashCode());
        result = prime * result + ((stateMessage == null) ? 0 : stateMessage.hashCode());
        result = prime * result + ((tags == null) ? 0 : tags.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        result = prime * result + ((version == null) ? 0 : version.hashCode());
        result = prime * result + ((syncState == null) ? 0 : syncState.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Uses instanceof, so an instance of a subclass can compare equal to a plain Component.
        if (!(obj instanceof Component)) {
            return false;
        }

        Component o = (Component) obj;
        return Equals.equals(this.artifactId, o.artifactId) && Equals.equals(this.desc, o.desc)
                && Equals.equals(this.name, o.name) && Equals.equals(this.restartable, o.restartable)
                && Equals.equals(this.state, o.state) && Equals.equals(this.stateMessage, o.stateMessage)
                && Equals.equals(this.tags, o.tags) && Equals.equals(this.type, o.type)
                && Equals.equals(this.version, o.version) && Equals.equals(this.syncState, o.syncState);
    }

    @Override
    public String getId() {
        // Looks for a tag named Bundle-SymbolicName and returns its value when found, otherwise
        // the name. For example, a component named a whose tag is set to b has the id b.
        Tag symbName = SequencesContract.findNameEquals(tags, "Bundle-SymbolicName");
        return symbName != null ? symbName.getValue() : name;
    }

    public ComponentSynchronizationState getSyncState() {
        return this.syncState;
    }

    /**
     * Returns a new component with the given artifact id and sync state and keeps every other
     * field; the constructor copies the tags again.
     */
    public Component withArtifactIdAndSyncState(String artifactId, ComponentSynchronizationState syncState) {
        return new Component(this.type, this.name, this.state, this.stateMessage, this.desc, this.version, this.restartable,
                this.tags, artifactId, syncState);
    }

    /**
     * Keeps the current artifact id and changes only the sync state, again returning a new
     * instance.
     */
    public Component withSyncState(ComponentSynchronizationState syncState) {
        return new Component(this.type, this.name, this.state, this.stateMessage, this.desc, this.version, this.restartable,
                this.tags, this.artifactId, syncState);
    }

}
