/*
 * Rewrites the ifl namespace declaration of an XML document between a triple-slash and a
 * double-slash form. The input is parsed into a DOM, only the root element's xmlns:ifl attribute
 * is checked, and the whole document is then written to the output stream. A missing attribute, or
 * a value that is not exactly the expected source form, leaves the content unchanged.
 */
package com.sap.it.spc.jaxb.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class ModifyIFlowStream {

	public static enum SlashConverter {
		TRIPLE_TO_DOUBLE, DOUBLE_TO_TRIPLE
	}

	private static final String XMLNS_IFL = "xmlns:ifl";
	private static final String IFL_XSD_TRIPLE_SLASH = "http:///com.sap.ifl.model/Ifl.xsd";
	private static final String IFL_XSD_DOUBLE_SLASH = "http://com.sap.ifl.model/Ifl.xsd";

	/**
	 * slashConverterOption must not be null, because equals is called on it. Example:
	 * TRIPLE_TO_DOUBLE on a root whose xmlns:ifl equals the triple-slash constant writes the
	 * double-slash constant, while a value already in double-slash form is left as is.
	 */
	public static void convertSlash(SlashConverter slashConverterOption,
			InputStream is, OutputStream os)
			throws ParserConfigurationException, SAXException, IOException,
			TransformerException {
		DocumentBuilderFactory docFactory = DocumentBuilderFactory
				.newInstance();
		// The feature names come from SecurityUtil. setFeature throws ParserConfigurationException
		// if the parser does not support a feature.
		docFactory.setFeature(SecurityUtil.XML_EXTERNAL_GENERAL_ENTITY_INJECTION, false);
		docFactory.setFeature(SecurityUtil.XML_EXTERNAL_PARAMETER_ENTITY_INJECTION, false);
		docFactory.setFeature(SecurityUtil.XML_SECURE_PROCESSING , true);
		
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		Document doc = docBuilder.parse(is);
		Node node = doc.getDocumentElement();
		NamedNodeMap attributes = node.getAttributes();
		Node nodeAttr = attributes.getNamedItem(XMLNS_IFL);
		if (nodeAttr != null) {
			if (slashConverterOption
					.equals(SlashConverter.DOUBLE_TO_TRIPLE)) {
				if (nodeAttr.getTextContent().equals(IFL_XSD_DOUBLE_SLASH)) {
					nodeAttr.setTextContent(IFL_XSD_TRIPLE_SLASH);
				}
			} else if (slashConverterOption
					.equals(SlashConverter.TRIPLE_TO_DOUBLE)) {
				if (nodeAttr.getTextContent().equals(IFL_XSD_TRIPLE_SLASH)) {
					nodeAttr.setTextContent(IFL_XSD_DOUBLE_SLASH);
				}
			}

		}
		// A Transformer from newTransformer() copies the DOM as it stands, so the output is
		// re-serialized XML rather than the original bytes.
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer();
		DOMSource source = new DOMSource(doc);
		StreamResult result = new StreamResult(os);
		transformer.transform(source, result);
	}

}
