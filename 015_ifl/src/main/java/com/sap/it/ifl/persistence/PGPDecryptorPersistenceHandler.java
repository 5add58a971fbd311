/*
 * Registers one converter in the inherited list, for the PgpDecryptionSignerUserIDs table property
 * with a single userId column.
 */
package com.sap.it.ifl.persistence;

import com.sap.it.ifl.converter.RowCellTablePropertyConverter;

public class PGPDecryptorPersistenceHandler extends ElementPersistenceHandlerWithConverters {

	public PGPDecryptorPersistenceHandler() {
		
		iflowTableConverters.add(new RowCellTablePropertyConverter("PgpDecryptionSignerUserIDs", 
				new String[] { "userId" }));
		
	}
}
