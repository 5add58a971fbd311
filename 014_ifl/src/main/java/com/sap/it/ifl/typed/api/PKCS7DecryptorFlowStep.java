package com.sap.it.ifl.typed.api;

import java.util.List;

/**
 * Interface that represents the PKCS7 decryption step that can be added to a flow
 * in Cloud Integration.
 * 
 *
 */
public interface PKCS7DecryptorFlowStep extends DecryptorFlowStep {
	/**
	 * Set public key alias for pkcs7 decrypting flow step.
	 * 
	 * @param alias public key alias
	 */
    void setPublicKeyAlias(List<String> alias);
}
