/*
 * Wraps one signer table row as a map keyed by column names, with getters, setters and a
 * serialized string form. Getters turn missing or null entries into empty strings. toString emits
 * the row only when both the alias and the signer info id are set.
 */
package com.sap.it.ifl.persistence;

import java.util.HashMap;
import java.util.Map;

public class PKCS7SignerTableRow {

	private static final String COLON = ":";
	private static final String EQUALS = "=";
	private static final String SEMI_COLON = ";";

	/**
	 * Column keys, also passed as the columns of the signer handler's headers converter.
	 */
	public static final String PRIVATE_KEY_ALIAS = "Private Key Alias";
	public static final String SIGNATURE_ALGORITHM = "Signature Algorithm";
	public static final String INCLUDE_CERTIFICATES = "Include Certificates";
	public static final String INCLUDE_SIGNING_TIME = "Include Signing Time";
	public static final String SIGNER_INFO_ID = "signerInfoId";

	/**
	 * Package-private so same-package code can reach the map directly; it is never null after
	 * construction.
	 */
	Map<String, String> tableRow;

	public PKCS7SignerTableRow() {
		init("", "", "", "", "");
	}
	
	public PKCS7SignerTableRow(String privateKeyAlias, String signatureAlgorithm, String includeCertificates, String includeSigningTime, String signerInfoId) {
		init(privateKeyAlias, signatureAlgorithm, includeCertificates, includeSigningTime, signerInfoId);
	}
	
	/**
	 * Keeps the given map itself without copying, so setters write through to the caller's map;
	 * null falls back to a row of five empty strings.
	 */
	public PKCS7SignerTableRow(Map<String, String> tableRow) {
		if (tableRow == null) {
			init("", "", "", "", "");
		} else {
			this.tableRow = tableRow;
		}
	}

	/**
	 * Returns an empty string for a missing or null value, so callers need no null check; the
	 * other getters below do the same.
	 */
	public String getPrivateKeyAlias() {
		String privateKeyAlias = tableRow.get(PRIVATE_KEY_ALIAS);
		if (privateKeyAlias == null) {
			return "";
		}
		return privateKeyAlias;
	}

	public void setPrivateKeyAlias(String alias) {
		tableRow.put(PRIVATE_KEY_ALIAS, alias);
	}

	public String getSignatureAlgorithm() {
		String signatureAlgorithm = tableRow.get(SIGNATURE_ALGORITHM);
		if (signatureAlgorithm == null) {
			return "";
		}
		return signatureAlgorithm;
	}

	public void setSignatureAlgorithm(String signatureAlgorithm) {
		tableRow.put(SIGNATURE_ALGORITHM, signatureAlgorithm);
	}

	public String getIncludeCertificates() {
		String includeCertificates = tableRow.get(INCLUDE_CERTIFICATES);
		if (includeCertificates== null) {
			return "";
		}
		return includeCertificates;
	}

	public void setIncludeCertificates(String includeCertificates) {
		tableRow.put(INCLUDE_CERTIFICATES, includeCertificates);
	}

	public String getIncludeSigningTime() {
		String includeSigningTime = tableRow.get(INCLUDE_SIGNING_TIME);
		if (includeSigningTime == null) {
			return "";
		}
		return includeSigningTime;
	}

	public void setIncludeSigningTime(String includeSigningTime) {
		tableRow.put(INCLUDE_SIGNING_TIME, includeSigningTime);
	}

	public String getSignerInfoId() {
		String signerInfoId = tableRow.get(SIGNER_INFO_ID);
		if (signerInfoId == null) {
			return "";
		}
		return signerInfoId;
	}

	public void setSignerInfoId(String signerInfoId) {
		tableRow.put(SIGNER_INFO_ID, signerInfoId);
	}
	
	/**
	 * Returns the live map, so changes to it show up in this row.
	 */
	public Map<String, String> getTableRow() {
		return tableRow;
	}
	
	/**
	 * Example: alias k1, algorithm SHA256, certificates true, signing time false and id s1
	 * serialize to Private Key Alias:=:k1:;Signature Algorithm:=:SHA256:;Include
	 * Certificates:=:true:;Include Signing Time:=:false:;signerInfoId:=:s1. An empty alias or an
	 * empty id gives an empty string.
	 */
	@Override
	public String toString() {
		StringBuilder serializedValue = new StringBuilder();
		
		String privateKeyAlias = getPrivateKeyAlias();
		if (!privateKeyAlias.isEmpty()) {
			String signerInfoId = getSignerInfoId();
			if (!signerInfoId.isEmpty()) {
				serializedValue
					.append(PRIVATE_KEY_ALIAS + COLON + EQUALS + COLON + privateKeyAlias)
					.append(COLON + SEMI_COLON + SIGNATURE_ALGORITHM + COLON + EQUALS + COLON + getSignatureAlgorithm())
					.append(COLON + SEMI_COLON + INCLUDE_CERTIFICATES + COLON + EQUALS + COLON + getIncludeCertificates())
					.append(COLON + SEMI_COLON + INCLUDE_SIGNING_TIME + COLON + EQUALS + COLON + getIncludeSigningTime())
					.append(COLON + SEMI_COLON + SIGNER_INFO_ID + COLON + EQUALS + COLON + signerInfoId);
			}
		}
		
		return serializedValue.toString(); 
	}
	
	private void init(String privateKeyAlias, String signatureAlgorithm, String includeCertificates, String includeSigningTime, String signerInfoId) {
		// Replaces any existing map with a new one holding all five keys.
		tableRow = new HashMap<String, String>(5);
		tableRow.put(PRIVATE_KEY_ALIAS, privateKeyAlias);
		tableRow.put(SIGNATURE_ALGORITHM, signatureAlgorithm);
		tableRow.put(INCLUDE_CERTIFICATES, includeCertificates);
		tableRow.put(INCLUDE_SIGNING_TIME, includeSigningTime);
		tableRow.put(SIGNER_INFO_ID, signerInfoId);
	}
}
