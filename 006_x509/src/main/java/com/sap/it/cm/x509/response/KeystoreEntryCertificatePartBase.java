/*
 * Adds certificate read accessors to the alias contract: key type and size, signature algorithm,
 * validity window, serial number and version. Size and version are boxed Integers, which permit
 * null.
 */
package com.sap.it.cm.x509.response;

import java.math.BigInteger;
import java.util.Date;

public interface KeystoreEntryCertificatePartBase extends KeystoreEntryAlias {
    public abstract String getKeyType();

    public abstract Integer getKeySize();

    public abstract String getSignatureAlgorithm();

    public abstract Date getValidNotBefore();

    public abstract Date getValidNotAfter();

    public abstract BigInteger getSerialNumber();

    public abstract Integer getVersion();

}
