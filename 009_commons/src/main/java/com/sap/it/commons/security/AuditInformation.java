package com.sap.it.commons.security;

import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Data-bearer pass to the Audit Report Interface
 * for supplying of additional information needed by the Audit Report Interface
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class AuditInformation implements Serializable {

	private static final long serialVersionUID = 8698771243966873271L;

	/**
	 * UserName
	 */
	@XmlAttribute
	private String userName;

	/**
	 * InitiatingSource
	 */
	@XmlAttribute
	private String initiatingSource;

	/**
	 * Entity
	 */
	@XmlAttribute
	private String entity;

	/**
	 * TenantId
	 */
	@XmlAttribute
	private String tenantId;

	@XmlAttribute
	private String category;

	/**
	 * Used by JAXB only; all fields start null.
	 */
	@SuppressWarnings("unused")
	private AuditInformation() {
		// JAXB
		this(null, null, null, null, null);
	}

	/**
	 * Constructor
	 *
	 * @param userName
	 * @param initiatingSource
	 */
	public AuditInformation(String userName, String initiatingSource) {
		this(userName, initiatingSource, null, null, null);
	}

	/**
	 * Constructor
	 *
	 * @param userName
	 * @param initiatingSource
	 * @param entity
	 * @param tenantId
	 */
	public AuditInformation(String userName, String initiatingSource, String entity, String tenantId) {
		this(userName, initiatingSource, entity, tenantId, null);
	}

	/**
	 * Constructor
	 *
	 * @param userName
	 * @param initiatingSource
	 * @param entity
	 * @param tenantId
	 * @param category
	 */
	public AuditInformation(String userName, String initiatingSource, String entity, String tenantId, String category) {
		super();
		this.userName = userName;
		this.initiatingSource = initiatingSource;
		this.entity = entity;
		this.tenantId = tenantId;
		this.category = category;
	}

	/**
	 * Copy Constructor
	 *
	 * @param other
	 */
	protected AuditInformation(final AuditInformation other) {
		super();
		// A null source yields an instance with every field null, which subclasses rely on when
		// passed no audit information.
		if (other == null) {
			this.userName = null;
			this.initiatingSource = null;
			this.entity = null;
			this.tenantId = null;
			this.category = null;
		} else {
			this.userName = other.userName;
			this.initiatingSource = other.initiatingSource;
			this.entity = other.entity;
			this.tenantId = other.tenantId;
			this.category = other.category;
		}
	}

	/**
	 * Get user name
	 *
	 * @return userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Get Initiating Source,
	 * i.e. address/port/protocol/ of the remote communication party
	 *
	 * @return initiatingSource
	 */
	public String getInitiatingSource() {
		return initiatingSource;
	}

	/**
	 * Get Entity, i.e. changed object, eg. alert rule, role...
	 *
	 * @return entity
	 */
	public String getEntity() {
		return entity;
	}

	/**
	 * Set Tenant Id
	 *
	 * @param tenantId
	 *            tenantId
	 */
	public void setTenantId(final String tenantId) {
		this.tenantId = tenantId;
	}

	/**
	 * Get Tenant Id,
	 * needed to augment audit events with Tenant information
	 *
	 * @return tenantId
	 */
	public String getTenantId() {
		return tenantId;
	}

	public String getCategory() {
		return category;
	}

	@Override
	public int hashCode() {
		return Hash.hash(userName, initiatingSource, entity, tenantId, category);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class match, so an instance never equals a subclass such as ExtendedAuditInfo with
		// the same base fields.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final AuditInformation other = (AuditInformation) obj;
		return Equals.equals(userName, other.userName) && Equals.equals(initiatingSource, other.initiatingSource)
				&& Equals.equals(entity, other.entity) && Equals.equals(tenantId, other.tenantId) && Equals.equals(category, other.category);
	}

	@Override
	public String toString() {
		return "AuditInformation [userName=" + userName + ", initiatingSource=" + initiatingSource + ", entity="
				+ entity + ", tenantId=" + tenantId + ", category="+ category +"]";
	}

}
