/*
 * Adds two-column row/cell converters to the inherited converter list: one for
 * jsonNamespaceMapping (xmlNamespace, jsonPrefix) and one for xmlJsonPathTable (xmlElement,
 * fromXsd).
 */
package com.sap.it.ifl.persistence;

import com.sap.it.ifl.converter.RowCellTablePropertyConverter;

public class XmlToJsonConverterPersistenceHandler extends ElementPersistenceHandlerWithConverters { 

	public XmlToJsonConverterPersistenceHandler() {
		super();
		iflowTableConverters.add(new RowCellTablePropertyConverter("jsonNamespaceMapping", new String[] { "xmlNamespace", "jsonPrefix"}));
		iflowTableConverters.add(new RowCellTablePropertyConverter("xmlJsonPathTable", new String[] { "xmlElement", "fromXsd"}));
	}
}
