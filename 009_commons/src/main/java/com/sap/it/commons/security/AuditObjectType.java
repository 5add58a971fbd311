/*
 * Deprecated set of object types for audit log entries; each constant holds the display text
 * returned by getDisplayName.
 */
package com.sap.it.commons.security;

/**
 * OBJECT_TYPE audit strings in ts log
 *
 * @deprecated
 */
@Deprecated
public enum AuditObjectType {

	/**
	 * Declaration order fixes ordinal() and values() order, so inserting a constant shifts the
	 * ordinals of all later ones.
	 */
	CONFIGURATION_PARAMETER("Configuration Parameter"),
	MONITORING_DATA("Monitoring Data"), NODE("Node"), TENANT_CONFIGURATION("Tenant Configuration"),
	DATA_STORE_ENTRIES("Data Store Entries"), MESSAGE_STORE_ENTRIES("Message Store Entries"),
	/**
	 * Display text can differ from the constant name, as MESSAGE_STORE_ENTRY_ATTACHMENTS shows
	 * "Message Attachment"; valueOf takes the constant name only.
	 */
	MESSAGE_PAYLOAD("Message Payload"), MESSAGE_STORE_ENTRY_ATTACHMENTS("Message Attachment"),
	MESSAGE_STORE_ENTRY_ATTS_PAYLOAD("Message Attachment Payload"), MESSAGE_PROCESSING_LOG_ATTS("MPL Attachment"),
	OPERATIONS_JOB("Operations Job"), MESSAGE_LOCK("Message Lock"),
	PD_ALTERNATIVE_PARTNER("PD Alternative Partner"), PD_AUTHORIZED_USER("PD Authorized User"),
	PD_BINARY_PARAMETER("PD Binary Parameter"), PD_STRING_PARAMETER("PD String Parameter"),
	PD_USER_CREDENTIAL_PARAMETER("PD User Credential Parameter"), PD_PARTNER("PD Partner"),
	CERTIFICATE_USER_MAPPING("Certificate User Mapping"), X509_KEY_PAIR("X.509 Key-Pair"),
	X509_CERTIFICATE("X.509 Certificate"), BACKUP_X509_KEY_PAIR("Backup X.509 Key-Pair"),
	BACKUP_X509_CERTIFICATE("Backup X.509 Certificate");

	/**
	 * Assigned once by the private constructor; getDisplayName returns it as is.
	 */
	private String displayName;

	@SuppressWarnings("PMD.UseLanguageConstant")
	private AuditObjectType(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
