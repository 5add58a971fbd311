/*
 * Declares one accessor returning an entry's alias; KeystoreEntryCertificatePartBase extends it.
 */
package com.sap.it.cm.x509.response;

public interface KeystoreEntryAlias {

    public abstract String getAlias();

}
