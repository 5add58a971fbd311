/*
 * Keeps the metadata of one credential: kind, logical name and user are stored as tags under fixed
 * keys, while the password, description and tag set are held in fields. The constructor and each
 * setter for kind, name or user write through TagUtil.setTag, and the matching getters read the
 * same keys back through ContractUtil.findTagValue, so these three values live only in the tag
 * set. getSize adds up password characters, description length and tag sizes.
 */
package com.sap.it.nm.types.security;

import com.sap.it.commons.lang.Checks;
import com.sap.it.nm.types.Tag;
import com.sap.it.nm.types.contract.KnowsSize;
import com.sap.it.nm.types.contract.Named;
import com.sap.it.nm.types.contract.Tagged;
import com.sap.it.nm.types.contract.util.ContractUtil;
import com.sap.it.nm.types.util.SizeUtil;
import com.sap.it.nm.types.util.TagUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Basic Metadata on credentials artifacts.
 * 
 */
public class CredentialTraits implements Tagged, Named, Serializable, KnowsSize {
	private static final long serialVersionUID = 1L;
	private char[] password;
	private String description;
	/**
	 * Holds the kind, name and user entries as well as any extra tags; setTags can swap in a
	 * caller's set.
	 */
	private Set<Tag> tags = new HashSet<Tag>();

	/**
	 * Create a credential.
	 * 
	 * @param kind
	 *            Kind of credential.
	 * @param name
	 *            Logical name for the credential.
	 */
	public CredentialTraits(String kind, String name, String user, String passwd) {
		// Kind, name and user must pass Checks.nonEmpty; passwd is not checked, and a null passwd
		// leaves password null.
		Checks.nonEmpty(kind, "Credentials kind cannot be null or empty");
		Checks.nonEmpty(name, "Credentials name cannot be null or empty");
		Checks.nonEmpty(user, "Credentials user cannot be null or empty");
		
		TagUtil.setTag("sec:credential.kind", kind, this);
		TagUtil.setTag("artifact.name", name, this);
		TagUtil.setTag("user", user, this);
		this.password = (null != passwd) ? passwd.toCharArray() : null;
	}

	public CredentialTraits addTag (String tagName, String tagValue) {
		TagUtil.setTag(tagName, tagValue, this);
		return this;
	}
	
	public String getDescription() {
		return description;
	}

	public String getKind() {
		return ContractUtil.findTagValue("sec:credential.kind", this);
	}

	public String getName() {
		return ContractUtil.findTagValue("artifact.name", this);
	}

	public char[] getPassword() {
		// Returns a fresh copy of the characters, so changes to the returned array do not reach
		// the stored password.
		return (null != this.password) ? Arrays.copyOf(this.password, this.password.length) : null;
	}

	public Set<Tag> getTags() {
		// Returns the live set, so a caller's changes to it become this credential's tags.
		return tags;
	}

	public Map<String, String> getTagsAsMap() {
		Map<String, String> tagsMap = new HashMap<String, String>();
		// If two tags share a name, only one value survives in the map, and which one depends on
		// the set's iteration order.
		for(Tag t: tags) {
			tagsMap.put(t.getName(), t.getValue());
		}
		return tagsMap;
	}
	
	public String getUser() {
		return ContractUtil.findTagValue("user", this);
	}
	
	public CredentialTraits setDescription(String description) {
		this.description = description;
		return this;
	}

	public CredentialTraits setKind(String kind) {
		TagUtil.setTag("sec:credential.kind", kind, this);
		return this;
	}

	public CredentialTraits setName(String name) {
		TagUtil.setTag("artifact.name", name, this);
		return this;
	}

	public CredentialTraits setPassword(String password) {
		this.password = (null != password) ? password.toCharArray() : null;
		return this;
	}

	public CredentialTraits setTags(Set<Tag> tags) {
		// A null argument is ignored; otherwise the caller's set is stored by reference, not
		// copied.
		if (null != tags)
			this.tags = tags;
		return this;
	}
	
	public CredentialTraits setUser(String user) {
		TagUtil.setTag("user", user, this);
		return this;
	}
	
	public String toString() {
		return "CredentialTraits [ tags + " + tags + "| description " + description + " ]";
	}

	@Override
	public long getSize() {
		long tagsSize = 0;
		for (Tag tag : tags) {
			tagsSize += tag.getSize();
		}
		// Example: a 6-character password plus tags of size 10 and 12 gives 28, plus whatever
		// SizeUtil reports for the description.
		return (password != null? password.length : 0) + SizeUtil.getStringLength(description) + tagsSize;
	}
	
}
