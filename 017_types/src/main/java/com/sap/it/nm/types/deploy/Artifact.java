/*
 * Holds one immutable, JAXB-mapped artifact: an id, an optional name, a type, a description, a tag
 * set and a byte payload. Construction copies the given tags into an insertion-ordered set and
 * turns null content into an empty array. The getters hand out a copy of the payload and a
 * read-only view of the tags. Ordering uses the id alone, and merging is rejected.
 */
package com.sap.it.nm.types.deploy;

import com.sap.it.commons.tools.ArrayTools;
import com.sap.it.nm.types.Tag;
import com.sap.it.nm.types.contract.Mergable;
import com.sap.it.nm.types.contract.Storable;
import com.sap.it.nm.types.contract.Tagged;
import com.sap.it.nm.types.contract.util.ContractUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class Artifact implements Storable, Comparable<Artifact>, Tagged {

	private static final long serialVersionUID = 1L;

	@XmlElement
	private final byte[] content;
	
	@XmlAttribute
	private final String id;

	@XmlAttribute
	private final String name;
	
	@XmlElement
	private final Set<Tag> tags = new LinkedHashSet<>();
	
	@XmlAttribute
	private final String description;
	
	@XmlAttribute
	private final ArtifactType type;
	
	/**
	 * JAXB requires a no-argument constructor; every field starts null here, content included.
	 */
	private Artifact() {
		this.id = null;
		this.name = null;
		this.content = null;
		this.type = null;
		this.description = null;
	}

	@Deprecated
	public Artifact(ArtifactType type, byte[] content, Set<Tag> tags) {
		// Each deprecated overload generates a random UUID string as the id and passes null for
		// whatever it omits.
		this(UUID.randomUUID().toString(), null, type, content, null, tags);
	}
	
	@Deprecated
	public Artifact(ArtifactType type, String name, byte[] content, Set<Tag> tags) {
		this(UUID.randomUUID().toString(), name, type, content, null, tags);
	}
	
	@Deprecated
	public Artifact(ArtifactType type, byte[] content, Set<Tag> tags, String description) {
		this(UUID.randomUUID().toString(), null, type, content, description, tags);
	}
	
	@Deprecated
	public Artifact(ArtifactType type, String name, byte[] content, String description, Set<Tag> tags) {
		this(UUID.randomUUID().toString(), name, type, content, description, tags);
	}
	
	@Deprecated
	public Artifact(String id, ArtifactType type, byte[] content, Set<Tag> tags) {
		this(id, null, type, content, null, tags);
	}
	
	public Artifact(String id, String name, ArtifactType type, byte[] content, String description, Set<Tag> tags) {
		this.id = id;
		this.name = name;
		this.type = type;
		// Null content becomes a zero-length array, so getContent and toString can read
		// content.length without a null check.
		this.content = content != null ? ArrayTools.clone(content) : new byte[0];
		// Null tags leave the set empty; otherwise tags keep the caller's iteration order, and
		// duplicates collapse by Tag equality.
		if (tags != null) this.tags.addAll(tags);
		this.description = description;
	}
	
	public byte[] getContent() {
		// Returns a fresh copy, so a caller writing into the result cannot change the stored
		// payload.
		return Arrays.copyOf(content, content.length);
	}
	
	public String getDescription() {
		return description;
	}
	
	@Override
	public String getId() {
		return id;
	}

	@Override
	public Set<Tag> getTags() {
		// A read-only view of the live set: callers can read the tags but cannot add or remove
		// any.
		return Collections.unmodifiableSet(tags);
	}
	
	public ArtifactType getType() {
		return type;
	}
	
    @Override
    public int compareTo(Artifact o) {
        // Both ids must be non-null, or String.compareTo throws NullPointerException.
        return id.compareTo(o.id);
    }
    
    @Override
    public String toString() {
        Set<Tag> obfuscatedTags = Tag.obfuscate(tags);
        return "Artifact[id=" + id + ", type=" + type + ", contentSize=" + content.length
                + ", description="+ description 
                + ", tags="+obfuscatedTags
                + "]";
    }
    
	/**
	 * Returns the explicit name, or falls back to the "artifact.name" tag.
	 */
	@Override
	public String getName() {
		if (null != name) {
			return name;
		}
		return ContractUtil.findTagValue("artifact.name", this);
	}
	
    @Override
    public String toTerseString() {
        // Goes through getName, so the "artifact.name" tag fallback shows up here as well.
        return String.format("[ %s, %s, %s]", getId(), getName(), getType());
    }

	@Override
	public <T extends Mergable> void merge(T other) {
		throw new UnsupportedOperationException("This operation is currently not supported for this entity");
	}
}
