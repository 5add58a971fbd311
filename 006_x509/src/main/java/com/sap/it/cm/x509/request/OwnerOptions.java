package com.sap.it.cm.x509.request;

import com.sap.it.cm.x509.constants.Owner;

import javax.xml.bind.annotation.XmlElement;

/**
 * This class does not have any useful functionality. It incorporates the probability to have owner-specified keystore
 */
public abstract class OwnerOptions extends Options {

	@XmlElement
	private final Owner owner;

	//JAXB compatibility
	OwnerOptions() {
		super();
		this.owner = null;
	}

	/**
	 * Constructor for owner-bound operations
	 * @param owner
	 * @param keystoreName
	 */
	public OwnerOptions(Owner owner, String keystoreName) {
		super(keystoreName);
		// Runs after the superclass check, so a null keystoreName is reported before a null owner.
		if (owner == null) {
			throw new IllegalArgumentException("owner is null");
		}
		this.owner = owner;
	}

	/**
	 * @return the owner passed at construction time
	 */
	public Owner getOwner() {
        return this.owner;
    }
}
