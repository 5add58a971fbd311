package com.sap.it.cm.x509.response;

import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;

import java.math.BigInteger;
import java.util.Date;

/**
 * One certificate of a {@link Chain}. A mutable bean.
 */
public class ChainCertificate implements KeystoreEntryCertificatePartBase {

	private String alias;
	private String keyType;
	private Integer keySize;
	private String signatureAlgorithm;
	private Date validNotBefore;
	private Date validNotAfter;
	private BigInteger serialNumber;
	private Integer version;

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

	@Override
	public int hashCode() {
		return Hash.hash(alias, keyType, keySize, signatureAlgorithm, validNotBefore, validNotAfter, serialNumber, version);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		ChainCertificate other = (ChainCertificate) obj;
		return Equals.equals(alias, other.alias) &&
				Equals.equals(keyType, other.keyType) &&
				Equals.equals(keySize, other.keySize) &&
				Equals.equals(signatureAlgorithm, other.signatureAlgorithm) &&
				Equals.equals(validNotBefore, other.validNotBefore) &&
				Equals.equals(validNotAfter, other.validNotAfter) &&
				Equals.equals(serialNumber, other.serialNumber) &&
				Equals.equals(version, other.version);
	}
}
