package com.sap.it.cm.x509.request;

import com.sap.it.cm.x509.constants.Owner;

import javax.xml.bind.annotation.XmlElement;

/**
 * This class does not have any useful functionality. It is incorporates some optional properties,
 * shared by operations imply the idea of a merge. Such properties are the {@linkplain #isReturnKeystoreEntries()} and {@linkplain #getMergeOption()}
 */
public abstract class MergeOptions extends OwnerOptions {
	@XmlElement
	private final boolean returnKeystoreEntries;
    @XmlElement
	private final MergeOption mergeOption;

    //JAXB compatibility
    MergeOptions() {
		super();
		// These defaults apply only until JAXB fills the fields; the public constructor never
		// allows mergeOption to be null.
		this.returnKeystoreEntries = false;
		this.mergeOption = null;
	}

	/**
	 * Constructor for merge-related operations
	 * @param owner
	 * @param keystoreName
	 * @param mergeOption
	 * @param returnKeystoreEntries
	 */
	public MergeOptions(Owner owner, String keystoreName, MergeOption mergeOption, boolean returnKeystoreEntries){
		super(owner, keystoreName);

		// Owner and keystore name are checked by the superclass first, so a null owner is reported
		// before a null mergeOption.
		if (mergeOption == null) {
			throw new IllegalArgumentException("mergeOption is null");
		}

		this.mergeOption = mergeOption;
		this.returnKeystoreEntries = returnKeystoreEntries;
	}

	/**
	 * Indicates whether upon completing successfully the operation, should the keystore entries be returned or not
	 * @return true is keystore entries should be returned, false otherwise
	 */
	public boolean isReturnKeystoreEntries() {
		return this.returnKeystoreEntries;
	}

	/**
	 * The kind of merge operation to perform on the Customer Keystore.
	 * This is taken into consideration during retrieve/import operations.
	 * @return One of the {@link MergeOption#replace}, {@link MergeOption#overwrite} and {@link MergeOption#merge}
	 */
	public MergeOption getMergeOption() {
		// This value is never null on instances built through the public constructor.
		return mergeOption;
	}
}
