package com.sap.it.rt.adapter.as4.utils;

/**
 * How the signature of an incoming message is checked.
 */
public enum VerificationSignatureOption {
	/**
	 * Renaming or reordering these constants changes what valueOf and ordinal() give.
	 */
	NOT_REQUIRED, TRUSTED_CERTIFICATE, ROOT_CERTIFICATE
}
