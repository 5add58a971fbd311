package com.sap.it.cm.x509.request;

import com.sap.it.cm.x509.constants.Owner;

/**
 * Options for exporting one SSH key, identified by its alias, owner and keystore.
 */
public final class SSHKeyExportOptions extends AliasOptions{
	
	//To support JAXB and testing
	private SSHKeyExportOptions() {
		super();
	}
	
	/**
	 * Constructor that accepts and String <code>alias</code>, 
	 * {@linkplain Owner} <code>owner</code> and <code>keystoreName</code>.
	 * @param alias Mandatory. 
	 * 				The String alias of the SSH Key to be exported.
	 * @param owner Mandatory.
	 * 				The {@linkplain Owner} of the parent keystore.
	 * @param keystoreName Mandatory.
	 * 					   The name of the parent keystore.
	 */
	public SSHKeyExportOptions(String alias, Owner owner, String keystoreName) {
		// The parameter order differs from the superclass constructor, which takes alias last.
		super(owner, keystoreName, alias);
	}
	
	/**
	 * The same as {@link #SSHKeyExportOptions(String, Owner, String)} with the 
	 * exception that the owner will be always {@link Owner#SuperAdmin} 
	 * and the keystoreName will always be system
	 * @param alias Mandatory. 
	 * 				The String alias of the SSH Key to be exported.
	 */
	public SSHKeyExportOptions(String alias) {
		this(
				alias, 
				Owner.SuperAdmin,
				"system");
	}
	
	@Override
	public String toString() {
		// Unlike the other options classes, the keystore name is not truncated here.
		return "SSHKeyExportOptions [alias=" + truncate(getAlias()) + ", owner=" + getOwner() +
				", keystoreName= " + getKeystoreName() + "" + "]";
	}

}
