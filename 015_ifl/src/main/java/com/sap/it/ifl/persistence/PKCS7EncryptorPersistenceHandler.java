/*
 * Registers two converters in the inherited list. One is a row-cell converter for the
 * PKCS7PrivateKeyAliases table with privateKeyAlias, signAlgo and includeCert columns. The other
 * is a multi-property converter built from the HEADER_ prefix and the headers key, with Public Key
 * Alias and recipientInfoId columns.
 */
package com.sap.it.ifl.persistence;

import com.sap.it.ifl.converter.MultiPropertyTableConverter;
import com.sap.it.ifl.converter.RowCellTablePropertyConverter;

public class PKCS7EncryptorPersistenceHandler extends ElementPersistenceHandlerWithConverters {
	
	private static final String HEADERS_PUBLIC_KEY_COLUMNKEY = "Public Key Alias";
	private static final String HEADERS_RECIPIENT_INFO_COLUMNKEY = "recipientInfoId";
	private static final String SIGNATURE_PARAMS_PRIVATE_KEY_COLUMNKEY = "privateKeyAlias";
	private static final String SIGNATURE_PARAMS_SIGN_ALGO_COLUMNKEY = "signAlgo";
	private static final String SIGNATURE_PARAMS_INCLUDE_CERT_COLUMNKEY = "includeCert";

	/**
	 * Column names are taken from the constants above, so each key is spelled in one place.
	 */
	public PKCS7EncryptorPersistenceHandler() {
		// Private key aliases
		iflowTableConverters.add(new RowCellTablePropertyConverter("PKCS7PrivateKeyAliases", 
										"PKCS7PrivateKeyAliases",
										new String[] { SIGNATURE_PARAMS_PRIVATE_KEY_COLUMNKEY,
										SIGNATURE_PARAMS_SIGN_ALGO_COLUMNKEY,
										SIGNATURE_PARAMS_INCLUDE_CERT_COLUMNKEY }));
		//Headers
		iflowTableConverters.add(new MultiPropertyTableConverter("HEADER_",
										"headers",
										new String[] { HEADERS_PUBLIC_KEY_COLUMNKEY,
										HEADERS_RECIPIENT_INFO_COLUMNKEY }));
	}
}
