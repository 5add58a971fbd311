package com.sap.it.nm.security;

/**
 * Gives access to the content of a known host keyring. The keyring is used for
 * SFTP channels to verify that the targeted server is not compromised.
 *
 */
public interface KnownHostsAccess {

	/**
	 * The key of the known host file changed event in the key value store.
	 */
	public static final String NOTIFICATION_TOPIC = "com/sap/it/nm/ssh/CHANGE";

	/**
	 * Raw known hosts content as bytes; readers should reload it on events published to
	 * NOTIFICATION_TOPIC.
	 */
	public byte[] getKnownHosts();

}
