/*
 * Builds DOM parsers, parses streams into documents and writes nodes back to bytes. getDocument
 * and getXmlDocumentNode both parse through newDocumentBuilder, so every parse gets a fresh
 * builder with the same features; getXmlDocumentNode logs and returns null where getDocument
 * throws.
 */
package com.sap.it.ifl.util;

import com.sap.it.spc.jaxb.util.SecurityUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * DOM helpers for iflow content. Parsing is not namespace aware, so elements are found by their
 * prefixed tag names (such as bpmndi:BPMNDiagram); external entities are switched off.
 */
public class XMLUtil {

	private static Logger LOG = LoggerFactory.getLogger(XMLUtil.class);

	/**
	 * A new factory and builder on each call, so no parser is shared between callers; setFeature
	 * throws ParserConfigurationException when the parser does not support a feature.
	 */
	public static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature(SecurityUtil.XML_EXTERNAL_GENERAL_ENTITY_INJECTION, false);
		factory.setFeature(SecurityUtil.XML_EXTERNAL_PARAMETER_ENTITY_INJECTION, false);
		factory.setFeature(SecurityUtil.XML_SECURE_PROCESSING, true);
		return factory.newDocumentBuilder();
	}

	public static Document getDocument(InputStream stream) throws ParserConfigurationException, SAXException, IOException {
		return newDocumentBuilder().parse(stream);
	}

	/**
	 * Returns null when the stream cannot be parsed.
	 */
	public static Document getXmlDocumentNode(InputStream stream) {
		try {
			return getDocument(stream);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			LOG.error("Failed to parse the XML document", e);
			// Callers must check for null; the cause is only in the log.
			return null;
		}
	}

	public static InputStream nodeToInputStream(Node node) throws TransformerException {
		// The whole node is serialized into memory before the stream is returned, so the returned
		// stream never touches I/O.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(node), new StreamResult(out));
		return new ByteArrayInputStream(out.toByteArray());
	}
}
