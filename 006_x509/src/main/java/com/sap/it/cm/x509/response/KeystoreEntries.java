/*
 * Carries a keystore listing result: either current keystore entries or history entries, never
 * both non-empty, plus who last modified the keystore and when. The fields are final, and the
 * lists are stored and returned exactly as passed in, without copying.
 */
package com.sap.it.cm.x509.response;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class KeystoreEntries {

	@XmlElement
	private final List<KeystoreEntry> keystoreEntries;
	@XmlElement
	private final List<HistoryKeystoreEntry> historyKeystoreEntries;
	@XmlElement
	private final String keystoreLastModifiedBy;
	@XmlElement
	private final long keystoreLastModifiedTime;

	// JAXB compatibility
	private KeystoreEntries() {
		this.keystoreEntries = new ArrayList<KeystoreEntry>();
		this.historyKeystoreEntries = new ArrayList<HistoryKeystoreEntry>();
		this.keystoreLastModifiedBy = null;
		// -1L marks an unset time; getKeystoreLastModiedDate would turn it into one millisecond
		// before the epoch.
		this.keystoreLastModifiedTime = -1L;
	}

	public KeystoreEntries(List<KeystoreEntry> keystoreEntries,
			String keystoreLastModifiedBy, long keystoreLastModifiedTime) {
		// Passes an empty history list, so the mutual-exclusion check always passes for this
		// overload.
		this(keystoreEntries, new ArrayList<HistoryKeystoreEntry>(0),
				keystoreLastModifiedBy, keystoreLastModifiedTime);
	}

	public KeystoreEntries(List<KeystoreEntry> keystoreEntries,
			List<HistoryKeystoreEntry> historyKeystoreEntries, String keystoreLastModifiedBy,
			long keystoreLastModifiedTime) {
		// Both lists must be non-null, because size() is called on each. An empty list on either
		// side is accepted, so two empty lists are allowed.
		if (historyKeystoreEntries.size() > 0 && keystoreEntries.size() > 0) {
			throw new IllegalArgumentException("You cannot have history keystore entries and normal keystore entries in the same KeystoreEntries instance");
		}
		this.keystoreEntries = keystoreEntries;
		this.historyKeystoreEntries = historyKeystoreEntries;
		this.keystoreLastModifiedBy = keystoreLastModifiedBy;
		this.keystoreLastModifiedTime = keystoreLastModifiedTime;
	}

	public List<KeystoreEntry> getKeystoreEntries() {
		return keystoreEntries;
	}

	public List<HistoryKeystoreEntry> getHistoryKeystoreEntries() {
		return historyKeystoreEntries;
	}

	public String getKeystoreLastModifiedBy() {
		return keystoreLastModifiedBy;
	}

	public long getKeystoreLastModifiedTime() {
		return keystoreLastModifiedTime;
	}

	public Date getKeystoreLastModiedDate() {
		// Reads the stored value as milliseconds since the epoch and builds a new Date on every
		// call.
		return new Date(keystoreLastModifiedTime);
	}
}
