package com.sap.it.cm.x509.request;

/**
 * This class encapsulates information about a keystore.
 * This can be used for export operations.
 */
public final class KeystoreRequestOptions extends Options{

	// To support JAXB and testing
	private KeystoreRequestOptions() {
		// This constructor exists only for JAXB and tests, and it leaves keystoreName null.
		super();
	}

	/**
	 * Constructor
	 * @param name Mandatory.
	 * 				  The Customer Keystore Name.
	 */
	public KeystoreRequestOptions(String name){
		super(name);
	}

	@Override
	   public String toString() {
	       return "KeystoreRequestOptions [keystorename=" + truncate(getKeystoreName()) + "]";
	   }
}
