/*
 * Turns an XML fragment of row elements into a list of Property objects. The fragment is wrapped
 * in an xml root, parsed with DOCTYPE declarations rejected, and each top-level row is read cell
 * by cell. A cell's id attribute says whether it holds the key, the value or the type. A row
 * lacking a non-empty key or value fails the whole call with an AS4Exception. Null input returns
 * an empty list.
 */
package com.sap.it.rt.adapter.as4.component;

import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.model.Property;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PropertyResolver {

	public List<Property> toPropertyList(String properties, String key, String value)
			throws ParserConfigurationException, SAXException, IOException, XPathExpressionException, AS4Exception {
		List<Property> propertyList = new ArrayList<Property>();
		if (properties != null) {
			// Wrapping gives the fragment a single root, so "<row>..</row><row>..</row>" parses as
			// one document.
			properties = "<xml>" + properties + "</xml>";
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// Disabling External Entities to prevent XXE
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Makes the parse fail on any input that contains a DOCTYPE declaration.
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(new ByteArrayInputStream(properties.getBytes(StandardCharsets.UTF_8)));

			XPath xPath = XPathFactory.newInstance().newXPath();
			// Only rows that are direct children of the wrapper root are read; nested rows are
			// ignored.
			NodeList rows = (NodeList) xPath.evaluate("/xml/row", doc.getDocumentElement(), XPathConstants.NODESET);
			for (int i = 0; i < rows.getLength(); i++) {
				Property property = new Property();
				Node row = rows.item(i);
				setProperty(row.getChildNodes(), property, key, value);
				// Type is optional, but key and value must both be present and non-empty.
				if (property.getKey() == null || property.getKey().isEmpty() || property.getValue() == null
						|| property.getValue().isEmpty()) {
					throw new AS4Exception("Invalid properties entry added with: key = " + property.getKey()
							+ "  and  value = " + property.getValue());
				}
				propertyList.add(property);

			}

		}
		return propertyList;
	}

	/**
	 * Each child of a row must be an element with an id attribute; a text node between cells has
	 * no attributes and would fail here. The key id is compared first, so it wins if key and value
	 * ids are equal, and a later cell with the same id overwrites an earlier one. Example: key
	 * "Name", value "Value", cells id=Name "a" and id=Value "b" give key a, value b.
	 */
	private void setProperty(NodeList cells, Property property, String key, String value) {
		for (int j = 0; j < cells.getLength(); j++) {
			Node cell = cells.item(j);

			NamedNodeMap attributes = cell.getAttributes();
			Node attribute = attributes.getNamedItem("id");
			if (attribute.getTextContent().equals(key)) {
				property.setKey(cell.getTextContent());
			} else if (attribute.getTextContent().equals(value)) {
				property.setValue(cell.getTextContent());
			} else if (attribute.getTextContent().equals("type")) {
				property.setType(cell.getTextContent());
			}
		}
	}
}
