/*
 * Holds the tenant id and audit information shared by command parameter types, with the tenant id
 * bound as an XML attribute and the audit information as an XML element. Both values can be
 * changed through setters, and equality and hashing use exactly these two fields. The string form
 * is built in two steps: getToStringBuilder opens the text with a class name and both fields, and
 * toString closes it with a brace.
 */
package com.sap.it.nm.types;

import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;
import com.sap.it.commons.security.AuditInformation;
import com.sap.it.commons.security.AuditInformationHolder;
import com.sap.it.commons.tenant.TenantIdentifiable;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * Helper class encapsulating common command params for all commands
 * 
 */
public abstract class BaseCommandParams implements AuditInformationHolder, TenantIdentifiable {

    @SuppressWarnings("unused")
    private BaseCommandParams(){
	this.tenantId = null;
	this.auditInfo = null;
    }
    
    public BaseCommandParams(String tenantId){
	// Audit information stays null until setAuditInformation is called.
	this.tenantId = tenantId;
    }

    @XmlElement
    public AuditInformation getAuditInformation() {
	return auditInfo;
    }
	
    @Override
    @XmlAttribute
    public String getTenantId() {
	return tenantId;
    }

    
    public void setAuditInformation(AuditInformation auditInfo) {
	this.auditInfo = auditInfo;
    }
    
    @Override
    public int hashCode() {
	return Hash.hash(auditInfo, tenantId);
    }

    @Override
    public boolean equals(Object obj) {
	if (this == obj) {
	    return true;
	}
	// Any subclass instance passes this check, so instances of different subclasses with equal
	// tenant id and audit info compare equal.
	if (!(obj instanceof BaseCommandParams)) {
	    return false;
	}
	BaseCommandParams other = (BaseCommandParams) obj;
	return Equals.equals(auditInfo, other.auditInfo) && Equals.equals(tenantId, other.tenantId);
    }

    public void setTenantId(String tenantId) {
	this.tenantId = tenantId;
    }

    private String tenantId;
    private AuditInformation auditInfo;
    
    
    @Override
    public String toString(){
	return getToStringBuilder("BaseCommandParams")
				.append(" }")
				.toString();
    }

    /**
     * Returns the builder without a closing brace so that callers can append further fields before
     * closing it themselves.
     */
    public StringBuilder getToStringBuilder(String clazzName) {
	StringBuilder sb = new StringBuilder(clazzName)
					.append("{ ");
	sb.append("tenantId=")	.append(tenantId);
	sb.append(", auditInfo=").append(auditInfo);
	return sb;
    }

}
