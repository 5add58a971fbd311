/*
 * Registers one row/cell table converter that maps the "jsonNamespaceMapping" property to rows
 * with jsonPrefix and xmlNamespace columns.
 */
package com.sap.it.ifl.persistence;

import com.sap.it.ifl.converter.RowCellTablePropertyConverter;

public class JsonToXmlConverterPersistenceHandler extends ElementPersistenceHandlerWithConverters {

	public JsonToXmlConverterPersistenceHandler() {
		// Initialize all the converters
		this.iflowTableConverters.add(new RowCellTablePropertyConverter("jsonNamespaceMapping", new String[] { "jsonPrefix", "xmlNamespace" }));
	}

}
