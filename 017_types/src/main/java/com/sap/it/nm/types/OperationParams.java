/*
 * Abstract base for operation parameter objects that carry a tenant id and an optional audit
 * information object, both readable and writable. JAXB maps the tenant id as an attribute and the
 * audit information as an element. Equality and hashing use exactly these two fields, and
 * subclasses extend both.
 */
package com.sap.it.nm.types;

import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;
import com.sap.it.commons.security.AuditInformation;
import com.sap.it.commons.security.AuditInformationHolder;
import com.sap.it.commons.tenant.TenantIdentifiable;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public abstract class OperationParams implements AuditInformationHolder,
		TenantIdentifiable {

	private String tenantId = null;

	private AuditInformation auditInfo = null;

	/**
	 * Subclasses cannot call this constructor, so every subclass constructor goes through the
	 * public one and passes a tenant id, which may be null.
	 */
	private OperationParams() {

	}

	public OperationParams(String tenatId) {
		this.tenantId = tenatId;
	}

	@XmlElement
	public AuditInformation getAuditInformation() {
		return this.auditInfo;
	}

	@XmlAttribute
	public String getTenantId() {
		return this.tenantId;
	}

	public void setAuditInformation(AuditInformation info) {
		this.auditInfo = info;
	}

	@Override
	public int hashCode() {
		return Hash.hash(this.auditInfo, this.tenantId);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof OperationParams)) {
			return false;
		}
		OperationParams other = (OperationParams) obj;
		return Equals.equals(this.auditInfo, other.auditInfo)
				&& Equals.equals(this.tenantId, other.tenantId);
	}

	public void setTenantId(String tenatId) {
		this.tenantId = tenatId;
	}

	@Override
	public String toString() {
		return "[tenantId=" + this.tenantId + ", auditInfo=" + this.auditInfo
				+ "]";
	}

}
