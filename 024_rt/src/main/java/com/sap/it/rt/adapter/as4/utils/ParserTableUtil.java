/*
 * Turns row fragments into TableData. The string is wrapped in a synthetic root so that several
 * sibling rows parse as one document. Each row's element children become fields keyed by their id
 * attribute; empty or null input yields an empty table.
 */
package com.sap.it.rt.adapter.as4.utils;

import com.sap.it.rt.as4.exception.AS4Exception;
import java.nio.charset.StandardCharsets;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a table option given as row fragments.
 */
public final class ParserTableUtil {

	private ParserTableUtil() {
	}

	/**
	 * @param xml row elements, e.g. {@code <row><cell id="a">1</cell></row><row>...</row>}; null gives no rows
	 */
	public static TableData parseXML(String xml) throws AS4Exception {
		TableData table = new TableData();
		if (StringUtil.isNullOrEmpty(xml)) {
			return table;
		}
		Element root = XMLUtil.getDocumentFromByteArray(("<xml>" + xml + "</xml>").getBytes(StandardCharsets.UTF_8), false)
				.getDocumentElement();
		// Rows are found at any depth, in document order.
		NodeList rows = root.getElementsByTagName("row");
		for (int i = 0; i < rows.getLength(); i++) {
			TableData.Row row = new TableData.Row();
			NodeList cells = rows.item(i).getChildNodes();
			for (int j = 0; j < cells.getLength(); j++) {
				Node cell = cells.item(j);
				// Only element children count, so whitespace text between cells is skipped.
				if (cell instanceof Element) {
					row.setFieldValue(((Element) cell).getAttribute("id"), cell.getTextContent());
				}
			}
			table.addRow(row);
		}
		return table;
	}
}
