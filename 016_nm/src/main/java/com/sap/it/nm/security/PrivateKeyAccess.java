package com.sap.it.nm.security;

/**
 * This topic string equals the one in KnownHostsAccess, so one SSH change event covers both the
 * private key and known hosts.
 */
public interface PrivateKeyAccess {

	/**
	 * The key of the SSH private key notification event
	 */
	String NOTIFICATION_TOPIC = "com/sap/it/nm/ssh/CHANGE";

	/**
	 * @return the private key in RSA format or <code>null</code> if the key is not
	 *         yet setup
	 */
	byte[] getPrivateKey();

	/**
	 * @return the passphrase to protect the private key or <code>null</code> if the
	 *         key has no passphrase
	 */
	char[] getPrivateKeyPassphrase();

}
