package com.sap.it.commons.security;

import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extended audit information including audit object details.
 */
public class ExtendedAuditInfo extends AuditInformation {

	private static final long serialVersionUID = 1246548190351954104L;

	private final String action;

	private final String objType;

	private final String nodeType;

	private final boolean isCustomerVisible;

	/**
	 * objName, nodeId and extendedAttributes are mutable and part of equals and hashCode, so
	 * changing them while the object is in a hash set or map breaks lookup.
	 */
	private String objName;

	private String nodeId;

	private Map<String, String> extendedAttributes;

	/**
	 * Creates extended audit information while extracting user details like username, initiatingSource, tenantId from
	 * audit information.
	 *
	 * @param auditInformation
	 *            Audit information containing user details
	 * @param action
	 *            Audit action like create, delete, stop, etc
	 * @param objType
	 *            Object Type, e.g., Access Control
	 * @param nodeType
	 *            Type of node, such as Message , Payload, .
	 * @param isCustomerVisible
	 *            True if this action is visible to the customer
	 */
	public ExtendedAuditInfo(AuditInformation auditInformation, String action, String objType, String nodeType, boolean isCustomerVisible) {
		// A null auditInformation is allowed and leaves all base fields null.
		super(auditInformation);
		this.action = action;
		this.objType = objType;
		this.nodeType = nodeType;
		this.isCustomerVisible = isCustomerVisible;
	}

	public boolean isCustomerVisible() {
		return isCustomerVisible;
	}

	public String getAction() {
		return action;
	}

	public String getObjType() {
		return objType;
	}

	public String getNodeType() {
		return nodeType;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public void addAttribute(String key, String value) {
		if (this.extendedAttributes == null) {
			// Insertion order is kept; a repeated key replaces the value in place.
			this.extendedAttributes = new LinkedHashMap<>();
		}
		this.extendedAttributes.put(key, value);
	}

	/**
	 * Returns a read-only snapshot; later addAttribute calls do not show up in it.
	 */
	public Map<String, String> getAttributes() {
		if (this.extendedAttributes == null) {
			return Collections.emptyMap();
		}
		return Collections.unmodifiableMap(new LinkedHashMap<>(this.extendedAttributes));
	}

	@Override
	public int hashCode() {
		// A null map and an empty one differ here and in equals even though getAttributes returns
		// an empty map for both.
		return Hash.extendHash(super.hashCode(), action, objType, nodeType, isCustomerVisible, objName, nodeId,
				extendedAttributes);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// Base equals already rejects other classes, so the class check below only repeats it.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ExtendedAuditInfo other = (ExtendedAuditInfo) obj;
		return Equals.equals(action, other.action) && Equals.equals(objType, other.objType)
				&& Equals.equals(nodeType, other.nodeType) && Equals.equals(isCustomerVisible, other.isCustomerVisible)
				&& Equals.equals(objName, other.objName) && Equals.equals(nodeId, other.nodeId)
				&& Equals.equals(extendedAttributes, other.extendedAttributes);
	}

	@Override
	public String toString() {
		// Base fields such as userName and tenantId are left out of this text.
		return "ExtendedAuditInfo [action=" + action + ", objType=" + objType + ", nodeType=" + nodeType
				+ ", isCustomerVisible=" + isCustomerVisible + ", objName=" + objName + ", nodeId=" + nodeId
				+ ", extendedAttributes=" + extendedAttributes + "]";
	}
}
