package com.sap.it.nm.security;

/**
 * Provides access to the PGP keyrings.
 * 
 * @see KeyringType
 * 
 */
public interface KeyringAccess {

	/**
	 * The alias which defines the name of the secret keyring. (secring).
	 */
	String SECRET_KEYRING_NAME = "secring";

	/**
	 * The alias which defines the name of the public keyring. (pubring).
	 */
	String PUBLIC_KEYRING_NAME = "pubring";

	/**
	 * The alias of the password for the public PGP keyring
	 */
	String PUBLIC_KEYRING_PASSWORD_ALIAS = "AVATAR_PUBLIC_KEYRING_PASSWORD_pubring";

	/**
	 * The alias of the password for the secret PGP keyring.
	 */
	String SECRET_KEYRING_PASSWORD_ALIAS = "AVATAR_SECRET_KEYRING_PASSWORD_secring";

	/**
	 * From the {@link SecureStore} access the name of the keyring.
	 *
	 * @return The name (alias) of the global landscape keyring
	 */
	public String getKeyringName(KeyringType type);

	/**
	 * From the {@link SecureStore} access the password of the keyring.
	 *
	 * @return The password or {@code null} if no password was defined for the
	 *         requested keyring
	 */
	public char[] getPassword(KeyringType type);

	/**
	 * Accesses the artifact of the secure store denoted by the keyring type. If no
	 * artifact object exists, an null object is returned.
	 * 
	 * @param type the type of the keyring to be accessed.
	 * @return The binary data stored in the keyring with the appropriate name.
	 */
	public byte[] getKeyring(KeyringType type);
}
