package com.sap.it.cm.x509.request;

import com.sap.it.cm.x509.constants.Owner;

import java.util.Arrays;

import javax.xml.bind.annotation.XmlElement;

/**
 * Keystore input, consisting of a byte[] keystore, a password, merge option and
 * other merge/import options.
 */
public final class KeystoreInput extends MergeOptions {

    @XmlElement
    private final byte[] keystore;
    @XmlElement
    private final char[] password;

    // JAXB compatibility
    private KeystoreInput() {
        super();
        // Unlike the other JAXB constructors, password starts as an empty array rather than null.
        this.password = new char[0];
        this.keystore = null;
    }

    /**
     * Constructor which creates an immutable instance of KeystoreInput with the
     * provided parameters.
     *
     * @param owner Mandatory. The keystore owner
     * @param keystoreName Mandatory. The keystore to import into.
     * @param keystore Mandatory. The keystore as a byte array
     * @param password Mandatory. Password for decrypting the keystore and each of its certificates/private keys.
     * @param mergeOption Mandatory. The kind of merge operation to perform on the Customer Keystore, e.g. MergeOption.overwrite
     * @param returnKeystoreEntries Indicates whether upon successful keystore
     * entry import the keystore entry data should be returned (true) or not
     * (false).
     */
    public KeystoreInput(Owner owner, String keystoreName, byte[] keystore, char[] password, MergeOption mergeOption, boolean returnKeystoreEntries) {
        super(owner,keystoreName, mergeOption, returnKeystoreEntries);
        if (keystore == null) {
            throw new IllegalArgumentException("keystore is null");
        }
        if (password == null) {
            throw new IllegalArgumentException("password is null");
        }
        // Null is checked first, since the length check reads password.length.
        checkPassordLenth(password);

        // The keystore array is stored without a copy, while the password below is copied.
        this.keystore = keystore;
        // A copy of the password is kept, so the caller may clear its own array without affecting
        // this instance.
        this.password = Arrays.copyOf(password, password.length);
    }

    /**
     * The same as {@link #KeystoreInput(Owner, String, byte[], char[], MergeOption, boolean)} with the exception that the keystore owner will always be
     * <code>SuperAdmin</code> and the keystore to which it will be imported
     * will always be the <code>system</code> keystore.
     */
    public KeystoreInput(byte[] keystore, char[] password, MergeOption mergeOption, boolean returnKeystoreEntries) {
        this(
                Owner.SuperAdmin,
                "system",
                keystore,
                password,
                mergeOption,
                returnKeystoreEntries);
    }

    /**
     * Returns the keystore as a byte array
     *
     * @return Byte array representing the keystore
     */
    public byte[] getKeystore() {
        return this.keystore;
    }

    /**
     * The password to decrypt the Keystore and private keys within it
     *
     * @return The password
     */
    public char[] getPassword() {
        return this.password;
    }

    @Override
    public String toString() {
        // The password and keystore bytes are left out of the text.
        return "KeystoreInput [owner=" + getOwner() + "keystoreName=" + truncate(getKeystoreName()) + ", mergeOption=" + getMergeOption()
                        + ", returnKeystoreEntries=" + isReturnKeystoreEntries() + "]";
    }
}
