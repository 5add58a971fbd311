/*
 * Deprecated JAXB root element that describes a content-store operation. It holds the tenant and
 * node type fixed at construction, a list of artifacts and a blocking flag. It builds on
 * OperationParams: equals and hashCode first go through the parent's tenant and audit fields, then
 * add the artifact list, node type and blocking flag.
 */
package com.sap.it.nm.types.deploy;

import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;
import com.sap.it.nm.types.NodeType;
import com.sap.it.nm.types.OperationParams;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@Deprecated
public class ContentStoreParams extends OperationParams {

	private boolean blocking = false;

	private List<Artifact> contentArtifacts = new ArrayList<Artifact>();

	@XmlAttribute
	private final NodeType nodeType;

	private ContentStoreParams() {
		super(null);
		// Unlike the public constructor, this leaves the artifact list null rather than empty, so
		// callers of getContentArtifacts must handle null.
		this.contentArtifacts = null;
		this.nodeType = null;
	}

	public ContentStoreParams(String tenantId, NodeType nodeType) {
		super(tenantId);
		this.nodeType = nodeType;
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		if (!(obj instanceof ContentStoreParams)) {
			return false;
		}
		ContentStoreParams other = (ContentStoreParams) obj;
		return Equals.equals(this.contentArtifacts, other.contentArtifacts)
				&& Equals.equals(this.nodeType, other.nodeType)
				&& Equals.equals(this.blocking, other.blocking);
	}

	@XmlElement
	public List<Artifact> getContentArtifacts() {
		return this.contentArtifacts;
	}

	public NodeType getNodeType() {
		return this.nodeType;
	}

	@Override
	public int hashCode() {
		return Hash.extendHash(super.hashCode(), this.contentArtifacts,
				this.nodeType, this.blocking);
	}

	@XmlAttribute
	public boolean isBlocking() {
		return this.blocking;
	}

	public void setBlocking(boolean blocking) {
		this.blocking = blocking;
	}

	/**
	 * Stores the caller's list reference as given, so later changes to that list show up here and
	 * in equals and hashCode.
	 */
	public void setContentArtifacts(List<Artifact> artifacts) {
		this.contentArtifacts = artifacts;
	}

}
