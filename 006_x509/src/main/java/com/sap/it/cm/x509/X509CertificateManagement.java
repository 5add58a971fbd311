/*
 * Declares the operations a keystore service offers: adding entries, staging keys for activation
 * and activating them, copying, reading entries, chains and whole keystores, and deleting. It also
 * covers a key-renewal group: backup and retrieval, key-pair generation and import, chain
 * assignment, certificate, chain and SSH-key export, CSR generation, certificate import and alias
 * rename. Each operation except getKeystoreSize takes one request-options object plus an
 * AuditInformation and returns a type from the response package. Every method declares
 * CertificateManagementException, which the exception package subclasses for bad-request,
 * conflict, forbidden, locked-keystore, too-large and unsupported-type failures.
 */
package com.sap.it.cm.x509;

import com.sap.it.cm.x509.exception.CertificateManagementException;
import com.sap.it.cm.x509.request.ActivationOptions;
import com.sap.it.cm.x509.request.AliasRenameOptions;
import com.sap.it.cm.x509.request.BackupOptions;
import com.sap.it.cm.x509.request.CertificateChainAssignmentOptions;
import com.sap.it.cm.x509.request.CertificateChainExportOptions;
import com.sap.it.cm.x509.request.CertificateExportOptions;
import com.sap.it.cm.x509.request.CertificateImportOptions;
import com.sap.it.cm.x509.request.CertificateSigningRequestOptions;
import com.sap.it.cm.x509.request.ChainRequestOptions;
import com.sap.it.cm.x509.request.CopyOptions;
import com.sap.it.cm.x509.request.DeleteOptions;
import com.sap.it.cm.x509.request.DeleteSingleEntryOptions;
import com.sap.it.cm.x509.request.KeyPairGenerationOptions;
import com.sap.it.cm.x509.request.KeyPairImportOptions;
import com.sap.it.cm.x509.request.KeystoreEntriesRequestOptions;
import com.sap.it.cm.x509.request.KeystoreInput;
import com.sap.it.cm.x509.request.KeystoreRequestOptions;
import com.sap.it.cm.x509.request.RetrieveOptions;
import com.sap.it.cm.x509.request.SSHKeyExportOptions;
import com.sap.it.cm.x509.response.CertificateChainResource;
import com.sap.it.cm.x509.response.CertificateResource;
import com.sap.it.cm.x509.response.CertificateSigningRequest;
import com.sap.it.cm.x509.response.Chain;
import com.sap.it.cm.x509.response.KeystoreEntries;
import com.sap.it.cm.x509.response.KeystoreResponse;
import com.sap.it.cm.x509.response.SSHKeyResource;
import com.sap.it.commons.security.AuditInformation;

/**
 * Implementers receive the caller's AuditInformation on every call but getKeystoreSize, so that
 * method is the only one that runs with no audit context.
 */
public interface X509CertificateManagement {

    /**
     * Takes a KeystoreInput, the same input type as addKeysToActivationSet, and answers with
     * KeystoreEntries, so callers read the outcome of both add paths the same way.
     */
    KeystoreEntries addKeystoreEntries(KeystoreInput keystore, AuditInformation auditInformation)
        throws CertificateManagementException;

    KeystoreEntries addKeysToActivationSet(KeystoreInput keystore, AuditInformation auditInformation)
        throws CertificateManagementException;

    KeystoreEntries activate(ActivationOptions activationOptions, AuditInformation auditInformation)
        throws CertificateManagementException;

    KeystoreEntries copy(CopyOptions copyOptions, AuditInformation auditInformation)
        throws CertificateManagementException;

    /**
     * The read calls differ in result type: entries come back as KeystoreEntries, chain
     * certificates as Chain, and a whole keystore as KeystoreResponse.
     */
    KeystoreEntries getKeystoreEntries(KeystoreEntriesRequestOptions returnKeystoreEntryOptions, AuditInformation auditInformation)
        throws CertificateManagementException;

    Chain getChainCertificates(ChainRequestOptions returnChainCertificateOptions, AuditInformation auditInformation) throws CertificateManagementException;

    KeystoreResponse getKeystore(KeystoreRequestOptions options, AuditInformation auditInformation) throws CertificateManagementException;

    /**
     * There are two delete variants, DeleteOptions for this call and DeleteSingleEntryOptions for
     * deleteKeystoreEntry, and both report back through KeystoreEntries.
     */
    KeystoreEntries deleteKeystoreEntries(DeleteOptions deleteOptions, AuditInformation auditInformation) throws CertificateManagementException;

    KeystoreEntries deleteKeystoreEntry(DeleteSingleEntryOptions deleteSingleEntryOptions, AuditInformation auditInformation) throws CertificateManagementException;

    // -------------------------------------------------------------------------
    // Key Renewal
    KeystoreEntries backupKeystoreEntries(BackupOptions backupOptions, AuditInformation auditInformation) throws CertificateManagementException;

    KeystoreEntries retrieveBackup(RetrieveOptions retrieveOptions, AuditInformation auditInformation) throws CertificateManagementException;

    KeystoreEntries generateKeyPair(KeyPairGenerationOptions keyPairGenerationOptions, AuditInformation auditInformation) throws CertificateManagementException;

    KeystoreEntries assignCertificateChainToKeyPair(CertificateChainAssignmentOptions chainAssignmentOptions, AuditInformation auditInformation) throws CertificateManagementException;

    /**
     * The export calls return dedicated resource types (CertificateChainResource, SSHKeyResource,
     * CertificateResource), while the generate, assign, import and rename calls return
     * KeystoreEntries.
     */
    CertificateChainResource exportCertificateChain(CertificateChainExportOptions chainExportOptions, AuditInformation auditInformation) throws CertificateManagementException;

    SSHKeyResource exportSSHKey(SSHKeyExportOptions sshKeyExportOptions, AuditInformation auditInformation) throws CertificateManagementException;

    /**
     * This is the only operation whose result is a CertificateSigningRequest rather than entries
     * or an exported resource.
     */
    CertificateSigningRequest generateCertificateSigningRequest(CertificateSigningRequestOptions certificateSigningRequestOptions, AuditInformation auditInformation)
            throws CertificateManagementException;

    KeystoreEntries importCertificate(CertificateImportOptions certificateImportOptions, AuditInformation auditInformation) throws CertificateManagementException;

    CertificateResource exportCertificate(CertificateExportOptions certificateExportOptions, AuditInformation auditInformation) throws CertificateManagementException;

    KeystoreEntries importKeyPair(KeyPairImportOptions keyPairImportOptions, AuditInformation auditInformation) throws CertificateManagementException;

    KeystoreEntries renameAlias(AliasRenameOptions aliasRenameOptions, AuditInformation auditInformation) throws CertificateManagementException;

    /**
     * Takes a bare name string instead of an options object, and no AuditInformation; the result
     * is a boxed Integer.
     */
    Integer getKeystoreSize(String truststoreName)
        throws CertificateManagementException;
}
