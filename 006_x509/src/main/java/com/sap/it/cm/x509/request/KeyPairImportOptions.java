package com.sap.it.cm.x509.request;

import com.sap.it.cm.x509.constants.Owner;

import java.util.Arrays;

import javax.xml.bind.annotation.XmlElement;

/**
 * This class encapsulates all properties used for importing key
 * pairs
 */
public final class KeyPairImportOptions extends ImportEntryOptions {
    @XmlElement
    private final char[] password;

    // JAXB compatibility
    private KeyPairImportOptions() {
        // The private no-argument constructor exists so JAXB can instantiate the class
        // reflectively; the password stays null until unmarshalling fills it.
        super();
        this.password = null;
    }

    /**
     * Constructor which creates an immutable instance of KeyPairImportOptions
     * with the provided parameters
     * @param owner Mandatory. The keypair owner
     * @param keystoreName Mandatory. The keystore to import the key pair to
     * @param alias Mandatory . The alias of the imported key pair
     * @param keyPairResource Mandatory. The key pair as a zip archive
     * @param password Mandatory. Is used for decrypting the key pair
     * @param returnKeystoreEntries Indicates whether upon successful keystore entry
     *                              import the keypair data should be returned
     * @param fingerPrintVerified Indicates if the rsa public key is trusted
     */
    public KeyPairImportOptions(Owner owner, String keystoreName, String alias, byte[] keyPairResource, char[] password, boolean returnKeystoreEntries, boolean fingerPrintVerified) {
        super(owner, keystoreName, alias, keyPairResource, returnKeystoreEntries, fingerPrintVerified);

        // The null check comes before the length check because checkPassordLenth reads
        // password.length and would throw NullPointerException instead.
        if (password == null) {
            throw new IllegalArgumentException("password is null");
        }
        // Passwords longer than Options.MAXIMUM_PASSWORD_LENGTH (3000 characters) are rejected
        // here with IllegalArgumentException.
        checkPassordLenth(password);

        // The caller's array is copied, so clearing or changing it afterwards does not affect this
        // instance.
        this.password = Arrays.copyOf(password, password.length);
    }

    /**
     * The same as {@link KeyPairImportOptions#KeyPairImportOptions(Owner, String, String, byte[], char[])} with the exception that the keypair owner
     * will be always <code>SuperAdmin</code> and the keystore to which it
     * will be imported will be always <code>system</code> keystore
     * @param alias
     * @param keyPairResource
     * @param password
     */
    public KeyPairImportOptions(String alias, byte[] keyPairResource, char[] password, boolean returnKeystoreEntries, boolean fingerPrintVerified) {
        // Every check of the full constructor applies here too; only owner and keystore name are
        // fixed.
        this(
                Owner.SuperAdmin,
                "system",
                alias,
                keyPairResource,
                password,
                returnKeystoreEntries,
                fingerPrintVerified);
    }

    /**
     * Constructor which creates an immutable instance of KeyPairImportOptions
     * with the provided parameters without trusting the public key, 
     * this means that the fingerprint validation is required.
     * Therefore the call of {@linkplain #isFingerprintVerified()} will return false
     * @param owner Mandatory. The keypair owner
     * @param keystoreName Mandatory. The keystore to import the key pair to
     * @param alias Mandatory . The alias of the imported key pair
     * @param keyPairResource Mandatory. The key pair as a zip archive
     * @param password Mandatory. Is used for decrypting the key pair
     */
    public KeyPairImportOptions(Owner owner, String keystoreName, String alias, byte[] keyPairResource, char[] password) {
        // Both flags are false, so keystore entries are not returned and the public key is treated
        // as not yet verified.
        this(owner, keystoreName, alias, keyPairResource, password, false, false);
    }

    @Override
    public String toString() {
        // Only the alias and keystore name are shortened, and the password is never included in
        // the text.
        return "KeyPairImportOptions [getAlias()=" + truncate(getAlias())
                + ", getOwner()=" + getOwner() + ", keystoreName=" + truncate(getKeystoreName())
                + "isFingerprintVerified()=" + isFingerprintVerified()
                + ", isReturnKeystoreEntries()=" + isReturnKeystoreEntries() + "]";
    }

    /**
     * @return The password used for decrypting the key pair
     */
    public char[] getPassword() {
        // The internal array is returned as is, so a caller who changes it changes this instance.
        return this.password;
    }
}
