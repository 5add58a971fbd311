/*
 * Registers two converters in order: a SingleToTableConverter from publicKeyAlias to
 * publicKeyAliases, then a one-column row/cell converter on publicKeyAliases whose column is
 * publicKeyAlias.
 */
package com.sap.it.ifl.persistence;

import com.sap.it.ifl.converter.RowCellTablePropertyConverter;
import com.sap.it.ifl.converter.SingleToTableConverter;

public class XMLDigitalVerifySignPersistenceHandler  
  extends ElementPersistenceHandlerWithConverters {
	
	public XMLDigitalVerifySignPersistenceHandler(){
		super();
		iflowTableConverters.add(new SingleToTableConverter("publicKeyAlias", "publicKeyAliases"));
		iflowTableConverters.add(new RowCellTablePropertyConverter("publicKeyAliases", "publicKeyAliases", new String[]{"publicKeyAlias"}));
	 }
}
