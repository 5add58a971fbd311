/*
 * Holds one keystore entry as plain fields with getters and setters that validate nothing, so any
 * field may be null. Equality and hash cover all twenty-one fields through Equals and Hash, so two
 * entries for the same certificate that differ only in status or modification data are unequal.
 * Because hashCode reads mutable fields, changing an entry after using it as a hash set member or
 * map key makes it unfindable there.
 */
package com.sap.it.cm.x509.response;

import com.sap.it.cm.x509.constants.KeystoreEntryType;
import com.sap.it.cm.x509.constants.Owner;
import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;

import java.math.BigInteger;
import java.util.Date;

/**
 * An entry of a keystore: its certificate attributes, kind, owner, import status and modification data. A mutable bean.
 */
public class KeystoreEntry implements KeystoreEntryCertificatePartBase {

	private String alias;
	private String keyType;
	private Integer keySize;
	private String signatureAlgorithm;
	/**
	 * Both validity bounds are stored as the Date objects passed in, not copies, so a caller that
	 * mutates such a Date changes this entry and its hash.
	 */
	private Date validNotBefore;
	private Date validNotAfter;
	private BigInteger serialNumber;
	private Integer version;
	private String subjectDN;
	private String issuerDN;
	/**
	 * The three fingerprints are independent strings; nothing here derives one from another or
	 * checks their format.
	 */
	private String fingerprintSha1;
	private String fingerprintSha256;
	private String fingerprintSha512;
	/**
	 * Free text kept next to the two dates; nothing in this class derives it from them, so the two
	 * may disagree.
	 */
	private String validity;
	/**
	 * Enum fields compared by Equals like the others, which for enum constants amounts to
	 * identity.
	 */
	private KeystoreEntryType type;
	private Owner owner;
	private String status;
	/**
	 * Audit data, also part of equals and hashCode, so the same certificate changed by another
	 * user compares unequal.
	 */
	private String createdBy;
	private Date createdTime;
	private String lastModifiedBy;
	private Date lastModifiedTime;

	@Override
	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	@Override
	public String getKeyType() {
		return keyType;
	}

	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}

	@Override
	public Integer getKeySize() {
		return keySize;
	}

	public void setKeySize(Integer keySize) {
		this.keySize = keySize;
	}

	@Override
	public String getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	public void setSignatureAlgorithm(String signatureAlgorithm) {
		this.signatureAlgorithm = signatureAlgorithm;
	}

	@Override
	public Date getValidNotBefore() {
		return validNotBefore;
	}

	public void setValidNotBefore(Date validNotBefore) {
		this.validNotBefore = validNotBefore;
	}

	@Override
	public Date getValidNotAfter() {
		return validNotAfter;
	}

	public void setValidNotAfter(Date validNotAfter) {
		this.validNotAfter = validNotAfter;
	}

	@Override
	public BigInteger getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(BigInteger serialNumber) {
		this.serialNumber = serialNumber;
	}

	@Override
	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getSubjectDN() {
		return subjectDN;
	}

	public void setSubjectDN(String subjectDN) {
		this.subjectDN = subjectDN;
	}

	public String getIssuerDN() {
		return issuerDN;
	}

	public void setIssuerDN(String issuerDN) {
		this.issuerDN = issuerDN;
	}

	public String getFingerprintSha1() {
		return fingerprintSha1;
	}

	public void setFingerprintSha1(String fingerprintSha1) {
		this.fingerprintSha1 = fingerprintSha1;
	}

	public String getFingerprintSha256() {
		return fingerprintSha256;
	}

	public void setFingerprintSha256(String fingerprintSha256) {
		this.fingerprintSha256 = fingerprintSha256;
	}

	public String getFingerprintSha512() {
		return fingerprintSha512;
	}

	public void setFingerprintSha512(String fingerprintSha512) {
		this.fingerprintSha512 = fingerprintSha512;
	}

	public String getValidity() {
		return validity;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}

	public KeystoreEntryType getType() {
		return type;
	}

	public void setType(KeystoreEntryType type) {
		this.type = type;
	}

	public Owner getOwner() {
		return owner;
	}

	public void setOwner(Owner owner) {
		this.owner = owner;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public Date getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(Date lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	@Override
	public int hashCode() {
		// The field list must stay the same as the one in equals; a field hashed but not compared
		// would let equal entries hash differently.
		return Hash.hash(alias, keyType, keySize, signatureAlgorithm, validNotBefore, validNotAfter, serialNumber, version, subjectDN, issuerDN, fingerprintSha1, fingerprintSha256, fingerprintSha512, validity, type, owner, status, createdBy, createdTime, lastModifiedBy, lastModifiedTime);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// getClass rather than instanceof, so a subclass instance never equals a plain
		// KeystoreEntry and equals stays symmetric.
		if (obj == null || getClass() != obj.getClass())
			return false;
		KeystoreEntry other = (KeystoreEntry) obj;
		// Stops at the first differing field; Equals.equals treats two nulls as equal, so two
		// freshly constructed entries are equal.
		return Equals.equals(alias, other.alias) &&
				Equals.equals(keyType, other.keyType) &&
				Equals.equals(keySize, other.keySize) &&
				Equals.equals(signatureAlgorithm, other.signatureAlgorithm) &&
				Equals.equals(validNotBefore, other.validNotBefore) &&
				Equals.equals(validNotAfter, other.validNotAfter) &&
				Equals.equals(serialNumber, other.serialNumber) &&
				Equals.equals(version, other.version) &&
				Equals.equals(subjectDN, other.subjectDN) &&
				Equals.equals(issuerDN, other.issuerDN) &&
				Equals.equals(fingerprintSha1, other.fingerprintSha1) &&
				Equals.equals(fingerprintSha256, other.fingerprintSha256) &&
				Equals.equals(fingerprintSha512, other.fingerprintSha512) &&
				Equals.equals(validity, other.validity) &&
				Equals.equals(type, other.type) &&
				Equals.equals(owner, other.owner) &&
				Equals.equals(status, other.status) &&
				Equals.equals(createdBy, other.createdBy) &&
				Equals.equals(createdTime, other.createdTime) &&
				Equals.equals(lastModifiedBy, other.lastModifiedBy) &&
				Equals.equals(lastModifiedTime, other.lastModifiedTime);
	}
}
