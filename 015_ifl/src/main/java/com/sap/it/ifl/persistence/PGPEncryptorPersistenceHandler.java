/*
 * Registers two converters in the inherited list, one per table property: PgpEncryptionUserIDs
 * with an EncryptUserID column, and PgpSignerUserIDs with a SignerUserID column.
 */
package com.sap.it.ifl.persistence;

import com.sap.it.ifl.converter.RowCellTablePropertyConverter;

public class PGPEncryptorPersistenceHandler extends ElementPersistenceHandlerWithConverters {

	public PGPEncryptorPersistenceHandler() {
		
		iflowTableConverters.add(new RowCellTablePropertyConverter("PgpEncryptionUserIDs", 
				new String[] { "EncryptUserID" }));
		iflowTableConverters.add(new RowCellTablePropertyConverter("PgpSignerUserIDs", 
				new String[] { "SignerUserID" }));
	}
}
