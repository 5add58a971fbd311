package com.sap.it.cm.x509.constants;

/**
 * Distinguishes entries that hold a private key from those that do not.
 */
public enum KeystoreEntryType {
    /*
     * Keystore entry types; both: "KeyPair" and "Certificate": with and without private key correspondingly.
     */
    KeyPair,
    Certificate
}
