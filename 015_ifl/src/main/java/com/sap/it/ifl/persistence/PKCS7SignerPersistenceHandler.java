/*
 * Registers one multi-property converter, built from the HEADER_ prefix and the headers key, whose
 * five columns are the column keys defined by PKCS7SignerTableRow, so both classes share the same
 * names.
 */
package com.sap.it.ifl.persistence;

import com.sap.it.ifl.converter.MultiPropertyTableConverter;

public class PKCS7SignerPersistenceHandler extends ElementPersistenceHandlerWithConverters {

	public PKCS7SignerPersistenceHandler() {
		iflowTableConverters.add(new MultiPropertyTableConverter(
				"HEADER_",
				"headers",
				new String[] { PKCS7SignerTableRow.PRIVATE_KEY_ALIAS,
				PKCS7SignerTableRow.SIGNATURE_ALGORITHM,
				PKCS7SignerTableRow.INCLUDE_CERTIFICATES,
				PKCS7SignerTableRow.INCLUDE_SIGNING_TIME,
				PKCS7SignerTableRow.SIGNER_INFO_ID }));
	}
}
