/*
 * Immutable, XML-bindable record of a held lock: identity, owner, tenant, timing, scope and a tag
 * set. Changes go through the with methods, which build a new descriptor from the current fields
 * instead of changing this one. Equality compares ids, falling back to the name when this id is
 * null, and the hash is computed from the id alone.
 */
package com.sap.it.nm.types.lock;

import com.sap.it.commons.lang.Hash;
import com.sap.it.nm.types.Tag;
import com.sap.it.nm.types.contract.Identifiable;
import com.sap.it.nm.types.contract.KnowsCreator;
import com.sap.it.nm.types.contract.Tagged;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class LockDescriptor implements Serializable, Identifiable, KnowsCreator, Tagged {
	private static final long serialVersionUID = 1L;
	@XmlAttribute
	private final String id;
	@XmlAttribute
	private final String name;
	@XmlAttribute
	private final String owner;
	@XmlAttribute
	private final Date createdDate;
	@XmlAttribute
	private final Date creationTime;
	@XmlAttribute
	private final String createdBy;
	@XmlAttribute
	private final Date lastModifiedDate;
	@XmlAttribute
	private final long expireAfter;
	@XmlAttribute
	private final String tenantId;
	@XmlAttribute
	private final LockScope lockScope;
	@XmlElement
	private final Set<Tag> tags = new LinkedHashSet<>();

	/**
	 * JAXB requires a no-argument constructor when it unmarshals this class.
	 */
	private LockDescriptor() {
		this(null, null, null, null, null, 0, null, null);
	}

	public LockDescriptor(
			String id,
			String name,
			String owner,
			String tenantId,
			Date createdDate,
			long expireAfter,
			Date lastModifiedDate,
			String createdBy) {
		// Defaults to NODE scope and an empty tag set.
		this(id, name, owner, tenantId, createdDate, expireAfter, lastModifiedDate, createdBy, LockScope.NODE, null);
	}
	
	public LockDescriptor(
			String id,
			String name,
			String owner,
			String tenantId,
			Date createdDate,
			long expireAfter,
			Date lastModifiedDate,
			String createdBy,
			LockScope lockScope,
			Set<Tag> tags) {		
		this.id = id;
		this.name = name;
		this.owner = owner;
		this.tenantId = tenantId;
		this.createdDate = createdDate;
		// Both fields receive the same Date here, so they differ only when set apart from the
		// constructors.
		this.creationTime = createdDate;
		this.expireAfter = expireAfter;
		this.lastModifiedDate = lastModifiedDate;
		this.createdBy = createdBy;
		this.lockScope = lockScope;
		// Tags are copied into this descriptor's own ordered set, so later changes to the caller's
		// set do not reach it; a null or empty set leaves it empty.
		if (tags != null && !tags.isEmpty()) {
			this.tags.addAll(tags);
		}
	}

	public LockDescriptor with(long newExpiryTimeout) {
		// Keeps lockScope and tags; lastModifiedDate becomes the current time.
		return new LockDescriptor(id, name, owner, tenantId, createdDate, newExpiryTimeout, new Date(), createdBy, lockScope, tags);
	}
	
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (!(obj instanceof LockDescriptor)) {
			return false;
		}
		LockDescriptor other = (LockDescriptor) obj;
		// When this id is set, only ids are compared; the name decides only when this id is null.
		if (id != null)
			return id.equals(other.getId());
		else 
			return name.equals(other.getName());
	}

	public Date getCreatedDate() {
		// The fallback matters only when createdDate is unset while creationTime holds a value.
		return createdDate == null ? creationTime : createdDate;
	}

	public Date getCreationTime() {
		return creationTime;
	}

	public long getExpireAfter() {
		return expireAfter;
	}

	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}
	
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getOwner() {
		return owner;
	}

	public String getTenantId() {
		return tenantId;
	}

	public LockScope getLockScope() {
		return lockScope;
	}
	
	public int hashCode() {
		return Hash.hash(id);
	}
	public String toString() {
		// The label reads LockEntry, and creationTime is not printed.
		return String.format(
				"LockEntry { id=%s, name=%s, owner=%s, tenantId=%s, createdDate=%s, expireAfter=%s, lastModifiedDate=%s, createdBy=%s ,lockScope=%s, tags=%s}",
				id, name, owner, tenantId, createdDate, expireAfter, lastModifiedDate, createdBy, lockScope, tags);
	}

	@Override
	public String getCreatedBy() {
		return createdBy;
	}
	
	
	@Override
	public Set<Tag> getTags() {
		// Returns a copy, so callers cannot change this descriptor's tags; the HashSet drops
		// insertion order.
		return new HashSet<>(tags);
	}
	/**
	 * The given lockScope replaces the current one, and lastModifiedDate is kept, unlike
	 * with(long).
	 */
	public LockDescriptor with(LockScope lockScope, Set<Tag> newTags) {
		Set<Tag> updatedTags = new HashSet<>(tags);
		// Removing first lets each new tag replace an equal old one, because Set.add keeps an
		// existing equal element; old {a} and new {a'}, with a equal to a', give {a'}.
		updatedTags.removeAll(newTags);
		updatedTags.addAll(newTags);
		return new LockDescriptor(id,name,owner,tenantId,createdDate,expireAfter,lastModifiedDate,createdBy, lockScope, updatedTags);
	}

}
