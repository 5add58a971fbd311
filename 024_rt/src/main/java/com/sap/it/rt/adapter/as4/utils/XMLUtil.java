/*
 * Converts whole messages between bytes and DOM documents in both directions, and wraps every
 * parser, I/O and transformer failure in AS4Exception so callers handle one checked type. Parsing
 * is namespace-aware unless the caller says otherwise and rejects any input that carries a DOCTYPE
 * declaration. Writing passes the tree through an identity transformer.
 */
package com.sap.it.rt.adapter.as4.utils;

import com.sap.it.rt.as4.exception.AS4Exception;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * DOM reading and writing of whole messages.
 */
public final class XMLUtil {

	private XMLUtil() {
	}

	/**
	 * @return the namespace-aware document, as WS-Security needs it
	 */
	public static Document getDocumentFromByteArray(byte[] bytes) throws AS4Exception {
		return getDocumentFromByteArray(bytes, true);
	}

	/**
	 * Each call builds its own factory, so one caller's namespace setting never reaches another
	 * caller; with namespaceAware false, nodes get no namespace URI and prefixed names keep their
	 * prefix in the node name.
	 */
	public static Document getDocumentFromByteArray(byte[] bytes, boolean namespaceAware) throws AS4Exception {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(namespaceAware);
			// Input with any DOCTYPE, even an internal one, fails here with a SAXException and
			// reaches the caller as AS4Exception.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return factory.newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new AS4Exception(e);
		}
	}

	/**
	 * @return the document serialized as it stands, without indenting, so signatures stay valid
	 */
	public static byte[] getByteArrayFromDocument(Document document) throws AS4Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// An identity transform with default output properties, so the bytes follow the tree's
			// own whitespace and nothing is reformatted.
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
			return out.toByteArray();
		} catch (TransformerException e) {
			throw new AS4Exception(e);
		}
	}
}
