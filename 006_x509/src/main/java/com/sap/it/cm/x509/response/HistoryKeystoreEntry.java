/*
 * Extends the keystore entry with activation history: who activated and deactivated it, the
 * active-from and active-until dates, a sequence number and the alias it originally had. Plain
 * setters make every added field mutable. equals, hashCode and toString each combine these six
 * fields with the inherited result, and equals and hashCode use the same six fields, so equal
 * entries hash alike.
 */
package com.sap.it.cm.x509.response;

import java.util.Date;

public class HistoryKeystoreEntry extends KeystoreEntry {

	private String activatedBy;
	/**
	 * Dates are stored and returned as given, not copied, so a caller who later changes the Date
	 * object also changes this entry.
	 */
	private Date activeFrom;
	private String deactivatedBy;
	private Date activeUntil;
	/**
	 * Being a primitive int, this defaults to 0 when never set; the other added fields default to
	 * null.
	 */
	private int activationSequenceNumber;
	private String originalAlias; 

	
	public String getActivatedBy() {
		return activatedBy;
	}
	public void setActivatedBy(String activatedBy) {
		this.activatedBy = activatedBy;
	}
	public Date getActiveFrom() {
		return activeFrom;
	}
	public void setActiveFrom(Date activeFrom) {
		this.activeFrom = activeFrom;
	}
	public String getDeactivatedBy() {
		return deactivatedBy;
	}
	public void setDeactivatedBy(String deactivatedBy) {
		this.deactivatedBy = deactivatedBy;
	}
	public Date getActiveUntil() {
		return activeUntil;
	}
	public void setActiveUntil(Date activeUntil) {
		this.activeUntil = activeUntil;
	}
	public int getActivationSequenceNumber() {
		return activationSequenceNumber;
	}
	public void setActivationSequenceNumber(int activationSequenceNumber) {
		this.activationSequenceNumber = activationSequenceNumber;
	}
	public String getOriginalAlias() {
		return originalAlias;
	}
	public void setOriginalAlias(String originalAlias) {
		this.originalAlias = originalAlias;
	}
	@Override
	public int hashCode() {
		// Each step multiplies by 31 and adds one field's hash, with null counted as 0. For
		// example, with super.hashCode() of 1 and all six fields null or 0, the result is 31^6 =
		// 887503681. Larger values wrap silently in int arithmetic. Because setters change these
		// fields, set them before the entry is placed in a hash-based collection.
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((activatedBy == null) ? 0 : activatedBy.hashCode());
		result = prime * result + activationSequenceNumber;
		result = prime * result + ((activeFrom == null) ? 0 : activeFrom.hashCode());
		result = prime * result + ((activeUntil == null) ? 0 : activeUntil.hashCode());
		result = prime * result + ((deactivatedBy == null) ? 0 : deactivatedBy.hashCode());
		result = prime * result + ((originalAlias == null) ? 0 : originalAlias.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The inherited equality is checked first. Then the exact runtime class must match, so
		// from this side a HistoryKeystoreEntry never equals a plain KeystoreEntry. The checks
		// that follow compare the six hashed fields, and two nulls count as equal.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		HistoryKeystoreEntry other = (HistoryKeystoreEntry) obj;
		if (activatedBy == null) {
			if (other.activatedBy != null)
				return false;
		} else if (!activatedBy.equals(other.activatedBy))
			return false;
		if (activationSequenceNumber != other.activationSequenceNumber)
			return false;
		if (activeFrom == null) {
			if (other.activeFrom != null)
				return false;
		} else if (!activeFrom.equals(other.activeFrom))
			return false;
		if (activeUntil == null) {
			if (other.activeUntil != null)
				return false;
		} else if (!activeUntil.equals(other.activeUntil))
			return false;
		if (deactivatedBy == null) {
			if (other.deactivatedBy != null)
				return false;
		} else if (!deactivatedBy.equals(other.deactivatedBy))
			return false;
		if (originalAlias == null) {
			if (other.originalAlias != null)
				return false;
		} else if (!originalAlias.equals(other.originalAlias))
			return false;
		return true;
	}
	@Override
	public String toString() {
		// The six history fields are listed before the inherited getters. hashCode() is printed
		// too, so the text changes whenever any hashed field changes.
		return String.format("HistoryKeystoreEntry [activatedBy=%s, activeFrom=%s, deactivatedBy=%s, activeUntil=%s, activationSequenceNumber=%s, originalAlias=%s, getCreatedBy()=%s, getCreatedTime()=%s, getLastModifiedBy()=%s, getLastModifiedTime()=%s, getOwner()=%s, getStatus()=%s, getType()=%s, hashCode()=%s, getAlias()=%s, getFingerprintSha1()=%s, getFingerprintSha256()=%s, getFingerprintSha512()=%s, getIssuerDN()=%s, getKeyType()=%s, getKeySize()=%s, getSerialNumber()=%s, getSignatureAlgorithm()=%s, getSubjectDN()=%s, getValidity()=%s, getValidNotBefore()=%s, getValidNotAfter()=%s, getVersion()=%s]",
				activatedBy, activeFrom, deactivatedBy, activeUntil, activationSequenceNumber, originalAlias, getCreatedBy(),
				getCreatedTime(), getLastModifiedBy(), getLastModifiedTime(), getOwner(), getStatus(), getType(),
				hashCode(), getAlias(), getFingerprintSha1(), getFingerprintSha256(), getFingerprintSha512(),
				getIssuerDN(), getKeyType(), getKeySize(), getSerialNumber(), getSignatureAlgorithm(), getSubjectDN(),
				getValidity(), getValidNotBefore(), getValidNotAfter(), getVersion());
	}
}
