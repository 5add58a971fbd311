/*
 * Registers two converters in the inherited list for the publicKeyAliases table. The first is
 * built from the single Public Key Alias property, and the second is a row-cell converter whose
 * only column is publicKeyAlias, unlike the decryptor's publicKey column.
 */
package com.sap.it.ifl.persistence;

import com.sap.it.ifl.converter.RowCellTablePropertyConverter;
import com.sap.it.ifl.converter.SingleToTableConverter;

public class PKCS7VerifierPersistenceHandler extends ElementPersistenceHandlerWithConverters {

	public PKCS7VerifierPersistenceHandler() {
		// Convert simple property to multi-property-table
		iflowTableConverters.add(new SingleToTableConverter("Public Key Alias", 
				"publicKeyAliases"));
		
		// Convert the public key aliases table
		iflowTableConverters.add(new RowCellTablePropertyConverter("publicKeyAliases", 
				"publicKeyAliases", new String[] { "publicKeyAlias" }));
	}

}
