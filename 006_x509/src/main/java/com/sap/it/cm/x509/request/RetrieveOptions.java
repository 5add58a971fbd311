package com.sap.it.cm.x509.request;

import com.sap.it.cm.x509.constants.Owner;

/**
 * This can be used to specify properties relevant during retrieve operations
 */
public final class RetrieveOptions extends MergeOptions{

	// JAXB compatibility
	private RetrieveOptions() {
		super();
	}

	/**
	 * Constructs an immutable instance of operation options required for retrieving operation
	 * @param owner Mandatory. The keystore owner
	 * @param keystoreName Mandatory. The keystore which contents will be retrieved from the cloud instance
	 * @param mergeOption Mandatory. The kind of merge operation to perform on the on-cloud certificate, private and public keys and private keys followed by certificate chains export file archives.
	 * @param returnKeystoreEntries If set to true the operation will additionally
	 *          return the keystore entries
	 */
	public RetrieveOptions(Owner owner, String keystoreName, MergeOption mergeOption, boolean returnKeystoreEntries){
		super(owner, keystoreName, mergeOption, returnKeystoreEntries);
		// The superclass has already rejected null, so the switch never sees a null mergeOption.
		switch (getMergeOption()) {
		case overwrite:
		case replace:
			// only overwrite and replace are supported for retrieve operations
			break;
		// Only merge can reach this branch, and it is rejected for retrieve operations.
		default:
			throw new IllegalArgumentException("Merge option " + mergeOption.name() + " is not supported");
		}
	}

	/**
	 * The same as {@link #RetrieveOptions(Owner, String, MergeOption, boolean)} with the exception that the
	 * keystore owner will be always initialized with {@link Owner#SuperAdmin}
	 * and and the retrieved keystore will be stored in the <code>system</code> keystore on the cloud
	 * @param mergeOption Mandatory. The kind of merge operation to perform on the on-cloud certificate, private and public keys and private keys followed by certificate chains export file archives.
	 * @param returnKeystoreEntries If set to true the operation will additionally
	 *          return the keystore entries
	 */
	public RetrieveOptions(MergeOption mergeOption, boolean returnKeystoreEntries) {
		// Uses the same mergeOption checks, so merge is still rejected.
		this(
				Owner.SuperAdmin,
				"system",
				mergeOption,
				returnKeystoreEntries);
	}

	@Override
	public String toString() {
		return "RetrieveOptions [owner=" + getOwner() + "keystoreName=" + truncate(getKeystoreName())
				+ ", mergeOption=" + getMergeOption() + ", returnKeystoreEntries=" + isReturnKeystoreEntries() + "]";
	}
}
