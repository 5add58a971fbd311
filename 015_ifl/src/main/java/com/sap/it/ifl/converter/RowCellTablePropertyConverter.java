/*
 * Converts one table property between the row/cell XML string stored in iflow files and the
 * serialized AttributeTable string used by the model, in both directions. toModel parses the
 * stored XML with deserializeRowCellTable and re-serializes it with
 * BaseElementImpl.serializeTable; fromModel parses the model string with
 * BaseElementImpl.deserializeTable and writes XML with serializeRowCellTable. Every other map
 * entry is copied unchanged. The persistedColumnKeys array names the columns on both sides, so its
 * order fixes the order of cells in each row.
 */
package com.sap.it.ifl.converter;

import com.sap.it.ifl.api.AttributeTable;
import com.sap.it.ifl.api.InvalidIFlowContentException;
import com.sap.it.ifl.impl.BaseElementImpl;
import com.sap.it.ifl.util.XMLUtil;
import com.sap.it.spc.jaxb.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class RowCellTablePropertyConverter extends IFlowTablePropertyConverter {

	/**
	 * Transient so the logger is left out if the converter is ever serialized; it is created per
	 * instance from the runtime class.
	 */
	protected transient Logger log = LoggerFactory.getLogger(this.getClass());

	private String persistedPropertyKey;
	private String modelPropertyKey;
	private String[] persistedColumnKeys;

	/**
	 * Uses the same key for the stored and the model property, so only the value format changes.
	 */
	public RowCellTablePropertyConverter(String propertyKey, String[] persistedColumnKeys) {
		this.persistedPropertyKey = propertyKey;
		this.modelPropertyKey = propertyKey;
		this.persistedColumnKeys = persistedColumnKeys;
	}

	public RowCellTablePropertyConverter(String persistedPropKey, String modelPropKey, String[] persistedColumnKeys) {
		this.persistedPropertyKey = persistedPropKey;
		this.modelPropertyKey = modelPropKey;
		this.persistedColumnKeys = persistedColumnKeys;
	}

	@Override
	public Map<String, String> toModel(Map<String, String> iflwFileProperties) throws InvalidIFlowContentException {
		Map<String, String> transformedProperties = new HashMap<>();

		for (Map.Entry<String, String> entry : iflwFileProperties.entrySet()) {
			// Only an exact key match is converted; entries with a null key fall through and are
			// copied as they are.
			if (entry.getKey() != null && entry.getKey().equals(this.persistedPropertyKey)) {
				// transform property value
				if (null == entry.getValue() || entry.getValue().trim().isEmpty()) {
					// for empty values propagate as empty
					transformedProperties.put(this.modelPropertyKey, entry.getValue());
				} else {
					// Any parse or column-count problem surfaces here as
					// InvalidIFlowContentException and aborts the whole map conversion.
					AttributeTable valueInNewFormat = deserializeRowCellTable(entry.getValue());

					String serializedTable = BaseElementImpl.serializeTable(valueInNewFormat);

					transformedProperties.put(modelPropertyKey, serializedTable);
				}
			} else {
				// Entries go into a HashMap, so if an unrelated entry already uses the model key,
				// iteration order decides which value wins.
				transformedProperties.put(entry.getKey(), entry.getValue());
			}
		}

		return transformedProperties;
	}

	@Override
	public Map<String, String> fromModel(Map<String, String> modelProperties) throws InvalidIFlowContentException {
		Map<String, String> transformedProperties = new HashMap<>();

		for (Map.Entry<String, String> entry : modelProperties.entrySet()) {
			if (entry.getKey() != null && entry.getKey().equals(this.modelPropertyKey)) {
				// Null or blank values are copied unchanged under the persisted key rather than
				// turned into an empty table.
				if (null == entry.getValue() || entry.getValue().trim().isEmpty()) {
					// for empty values propagate as empty
					transformedProperties.put(this.persistedPropertyKey, entry.getValue());
				} else {
					AttributeTable valueInOldFormat = BaseElementImpl.deserializeTable(entry.getValue());

					// A null result means the model string could not be read as a table, which is
					// reported instead of writing an empty value.
					if (null == valueInOldFormat) {
						throw new InvalidIFlowContentException(
								"Failed to parse value of table property '" + this.modelPropertyKey + "'.");
					}

					String serializedTable = serializeRowCellTable(valueInOldFormat);

					transformedProperties.put(persistedPropertyKey, serializedTable);
				}
			} else {
				transformedProperties.put(entry.getKey(), entry.getValue());
			}
		}

		return transformedProperties;
	}

	@Override
	protected String getPersistedColumnKey(int column) {
		return this.persistedColumnKeys[column];
	}

	@Override
	protected String getModelColumnKey(int column) {
		// Model column names are the same as persisted ones, which serializeRowCellTable relies on
		// when it looks up row keys by persisted name.
		return this.persistedColumnKeys[column];
	}

	@Override
	protected int getNumberOfColumns() {
		return this.persistedColumnKeys.length;
	}

	/**
	 * Precondition: value must be a well-formed XML fragment whose top-level elements are rows and
	 * whose child elements are cells.
	 */
	protected AttributeTable deserializeRowCellTable(String value) throws InvalidIFlowContentException {
		try {
			// old iflw format:
			// <row>
			// <cell>Deploy1</cell>
			// <cell></cell>
			// </row>
			// <row>
			// <cell>Deploy2</cell>
			// <cell></cell>
			// </row>

			// convert old iflw table property value into model's table property
			// value

			String xml = "<dummy>" + value + "</dummy>";
			// Wrapping in one root makes a sequence of row elements a single well-formed document,
			// and the bytes are encoded as UTF-8 before parsing.
			Document document = XMLUtil.getDocument(new ByteArrayInputStream(xml.getBytes("UTF-8")));

			Element root = document.getDocumentElement();

			// Only element children count as rows and cells; whitespace text between tags is
			// skipped.
			NodeList rows = root.getChildNodes();

			AttributeTable table = new AttributeTable();

			if (null != rows) {
				for (int i = 0; i < rows.getLength(); i++) {
					// Element names are not checked, so any element child counts as a row and any
					// grandchild element as a cell.
					Node xmlRow = rows.item(i);
					if (xmlRow.getNodeType() != Node.ELEMENT_NODE) {
						continue;
					}
					List<Node> cellEls = elementChildren(xmlRow);

					if (null != cellEls) {
						// Each row needs exactly one cell per column; with two column keys, a row
						// holding three cells throws.
						if (cellEls.size() != getNumberOfColumns()) {
							throw new InvalidIFlowContentException(
									"Failed to parse value of table property '" + this.persistedPropertyKey
											+ "'. Number of columns doesn't match.");
						}

						Map<String, String> row = new LinkedHashMap<>();

						for (int j = 0; j < cellEls.size(); j++) {
							Node xmlCell = cellEls.get(j);

							// getTextContent joins all nested text and the parser has already
							// decoded entities, so "<cell>a&amp;b</cell>" yields "a&b"; for
							// example "<row><cell>Deploy1</cell><cell></cell></row>" with two
							// columns gives one row {col0=Deploy1, col1=}.
							row.put(getModelColumnKey(j), xmlCell.getTextContent());
						}

						table.addTableRow(row);
					}
				}
			}

			return table;

		} catch (ParserConfigurationException e) {
			// All four parse failures are logged and rethrown with the same message, keeping the
			// cause.
			this.log.error(e.getMessage(), e);
			throw new InvalidIFlowContentException(
					"Failed to parse value of table property '" + this.persistedPropertyKey + "'.", e);
		} catch (UnsupportedEncodingException e) {
			this.log.error(e.getMessage(), e);
			throw new InvalidIFlowContentException(
					"Failed to parse value of table property '" + this.persistedPropertyKey + "'.", e);
		} catch (SAXException e) {
			this.log.error(e.getMessage(), e);
			throw new InvalidIFlowContentException(
					"Failed to parse value of table property '" + this.persistedPropertyKey + "'.", e);
		} catch (IOException e) {
			this.log.error(e.getMessage(), e);
			throw new InvalidIFlowContentException(
					"Failed to parse value of table property '" + this.persistedPropertyKey + "'.", e);
		}
	}

	/**
	 * Returns an empty string for a null table or a table without rows.
	 */
	protected String serializeRowCellTable(AttributeTable tableValue) throws InvalidIFlowContentException {
		StringBuilder builder = new StringBuilder();
		if (null != tableValue) {
			// convert the model table into the old iflw row/cell format

			List<Map<String, String>> tableRows = tableValue.getTableRows();

			for (Map<String, String> row : tableRows) {
				// The size check together with the per-column key check requires each row to hold
				// exactly the column keys and nothing else.
				if (row.size() != getNumberOfColumns()) {
					// invalid map representation of the table row
					throw new InvalidIFlowContentException("Failed to render value of table property '"
							+ this.modelPropertyKey + "'. Number of columns doesn't match.");
				}

				builder.append("<row>");

				for (int i = 0; i < getNumberOfColumns(); i++) {
					if (!row.containsKey(getPersistedColumnKey(i))) {
						throw new InvalidIFlowContentException(
								"Failed to parse value of table property '" + this.modelPropertyKey + "'. Key '"
										+ getPersistedColumnKey(i) + "' not found.");
					}

					String strCellValue = row.get(getPersistedColumnKey(i));
					// A null cell is written as an empty cell, so it reads back as "" rather than
					// null.
					if (null == strCellValue) {
						strCellValue = "";
					}
					builder.append("<cell>");
					// Escaping keeps values holding characters such as "<" or "&" well-formed;
					// deserializeRowCellTable gets them back through the parser's entity decoding.
					builder.append(StringUtil.escapeXMLChars(strCellValue));
					builder.append("</cell>");
				}

				builder.append("</row>");
			}
		}
		return builder.toString();
	}

	/**
	 * Returns a new list, empty when there are no element children, holding element children only,
	 * in document order.
	 */
	private static List<Node> elementChildren(Node node) {
		List<Node> elements = new ArrayList<>();
		NodeList children = node.getChildNodes();
		for (int k = 0; k < children.getLength(); k++) {
			if (children.item(k).getNodeType() == Node.ELEMENT_NODE) {
				elements.add(children.item(k));
			}
		}
		return elements;
	}
}
