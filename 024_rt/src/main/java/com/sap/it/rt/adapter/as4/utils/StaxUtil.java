package com.sap.it.rt.adapter.as4.utils;

import com.sap.it.rt.adapter.as4.exception.XMLException;
import com.sap.it.rt.as4.model.Property;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import javax.xml.XMLConstants;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Streaming reads and copies of SOAP messages. Paths are local names separated by "/", starting at
 * the root element and ignoring namespaces, e.g. {@code Envelope/Header/Messaging}.
 */
public final class StaxUtil {

	/**
	 * Both factories are shared. They are configured once, in the static block below.
	 */
	private static final XMLInputFactory INPUT_FACTORY = XMLInputFactory.newInstance();
	private static final XMLOutputFactory OUTPUT_FACTORY = XMLOutputFactory.newInstance();

	static {
		// DTDs and external entities are switched off for every reader made here.
		INPUT_FACTORY.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		INPUT_FACTORY.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		// Namespace awareness is needed: copy relies on getPrefix and getNamespaceURI.
		INPUT_FACTORY.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.TRUE);
	}

	private StaxUtil() {
	}

	public static XMLStreamReader createXMLStreamReader(InputStream in) throws XMLStreamException {
		return INPUT_FACTORY.createXMLStreamReader(in);
	}

	/**
	 * @return a writer that writes namespace declarations only where the caller writes them
	 */
	public static XMLStreamWriter createXMLStreamWriter(OutputStream out, String encoding) throws XMLStreamException {
		return OUTPUT_FACTORY.createXMLStreamWriter(out, encoding);
	}

	/**
	 * Moves the reader to the start of the first element at the path.
	 *
	 * @return false when there is none
	 */
	private static boolean moveTo(XMLStreamReader reader, String path) throws XMLStreamException {
		// A leading "/" is ignored, so "/Envelope/Header" equals "Envelope/Header". Depth counts
		// from where the reader stands, and the search consumes the reader forward.
		String[] steps = (path.startsWith("/") ? path.substring(1) : path).split("/");
		int depth = 0;
		int matched = 0;
		while (reader.hasNext()) {
			int event = reader.next();
			if (event == XMLStreamConstants.START_ELEMENT) {
				// A step matches only at its own depth, after all earlier steps have matched. For
				// Envelope/Header/Messaging, a Messaging element under Body does not match,
				// because Body did not match Header.
				if (matched == depth && reader.getLocalName().equals(steps[depth])) {
					matched++;
					if (matched == steps.length) {
						return true;
					}
				}
				depth++;
			} else if (event == XMLStreamConstants.END_ELEMENT) {
				depth--;
				// Leaving a matched element gives up that match, so a later sibling can match the
				// same step.
				if (matched > depth) {
					matched = depth;
				}
			}
		}
		return false;
	}

	/**
	 * @return the text of the first element at the path, or null
	 */
	public static String getXMLTextAtXPath(XMLStreamReader reader, String path) throws XMLStreamException {
		// getElementText throws if the element holds child elements.
		return moveTo(reader, path) ? reader.getElementText() : null;
	}

	/**
	 * @return the attribute of the first element at the path, or null
	 */
	public static String getAttributeAtXPath(XMLStreamReader reader, String path, String attributeName)
			throws XMLStreamException {
		// A null namespace means the attribute's namespace is not checked.
		return moveTo(reader, path) ? reader.getAttributeValue(null, attributeName) : null;
	}

	/**
	 * @return the first element at the path whose attribute has the value, as a property with that
	 *         value as key and the element's text as value; null if there is none
	 */
	public static Property getXMLPropertyByXPathAndAttribute(XMLStreamReader reader, String path, String attributeName,
			String attributeValue) throws XMLStreamException, XMLException {
		// "Envelope/Header/Property" gives parent "Envelope/Header" and name "Property". A path
		// without "/" gives parent "", so the search starts where the reader stands.
		String parent = path.substring(0, Math.max(0, path.lastIndexOf('/')));
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (!parent.isEmpty() && !moveTo(reader, parent)) {
			return null;
		}
		// Depth 0 holds the parent's direct children. The loop stops when the parent closes and
		// depth reaches -1.
		int depth = 0;
		while (reader.hasNext() && depth >= 0) {
			int event = reader.next();
			if (event == XMLStreamConstants.START_ELEMENT) {
				// attributeValue must not be null. An element without the attribute does not
				// match.
				if (depth == 0 && reader.getLocalName().equals(name)
						&& attributeValue.equals(reader.getAttributeValue(null, attributeName))) {
					try {
						return new Property(attributeValue, reader.getElementText());
					} catch (XMLStreamException e) {
						throw new XMLException("Element " + path + " with " + attributeName + "=" + attributeValue
								+ " holds no plain text", e);
					}
				}
				depth++;
			} else if (event == XMLStreamConstants.END_ELEMENT) {
				depth--;
			}
		}
		return null;
	}

	/**
	 * @return the prefix of the element at the path if it is in the namespace, else null
	 */
	public static String getPrefixOfNamespaceAtXPath(XMLStreamReader reader, String path, String namespaceUri)
			throws XMLStreamException {
		if (moveTo(reader, path) && namespaceUri.equals(reader.getNamespaceURI())) {
			return reader.getPrefix();
		}
		return null;
	}

	private static XMLStreamReader moveToElement(byte[] xml, String localName) throws XMLStreamException {
		// An empty array gives null without parsing.
		if (xml.length == 0) {
			return null;
		}
		XMLStreamReader reader = createXMLStreamReader(new ByteArrayInputStream(xml));
		while (reader.hasNext()) {
			// This finds the first element with the local name at any depth, in any namespace.
			if (reader.next() == XMLStreamConstants.START_ELEMENT && reader.getLocalName().equals(localName)) {
				return reader;
			}
		}
		return null;
	}

	/**
	 * @return the first element with the local name as a document of its own (the namespaces in
	 *         scope declared on it), or null
	 */
	public static String extractElementWithName(byte[] xml, String localName) throws IOException {
		try {
			XMLStreamReader reader = moveToElement(xml, localName);
			if (reader == null) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			XMLStreamWriter writer = createXMLStreamWriter(out, "UTF-8");
			// A second parse collects the ancestors' declarations, which the reader has already
			// passed. They are declared on the extracted root so its prefixes stay bound.
			copy(reader, writer, localName, null, inScopeNamespaces(xml, localName, new HashMap<>()));
			writer.flush();
			// No XML declaration is written, since the writer never starts a document.
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (XMLStreamException e) {
			throw new IOException(e);
		}
	}

	/**
	 * @return the namespaces declared on the ancestors of the first element with the local name
	 */
	private static Map<String, String> inScopeNamespaces(byte[] xml, String localName, Map<String, String> namespaces)
			throws XMLStreamException {
		XMLStreamReader reader = createXMLStreamReader(new ByteArrayInputStream(xml));
		Deque<Map<String, String>> declared = new ArrayDeque<>();
		while (reader.hasNext()) {
			int event = reader.next();
			if (event == XMLStreamConstants.START_ELEMENT) {
				// This stops at the same element moveToElement finds: the first start element with
				// the local name.
				if (reader.getLocalName().equals(localName)) {
					break;
				}
				Map<String, String> here = new HashMap<>();
				for (int i = 0; i < reader.getNamespaceCount(); i++) {
					// A null prefix means the default namespace and is stored under "".
					here.put(reader.getNamespacePrefix(i) == null ? "" : reader.getNamespacePrefix(i), reader.getNamespaceURI(i));
				}
				declared.push(here);
			} else if (event == XMLStreamConstants.END_ELEMENT) {
				// Popping at each end tag leaves only the declarations of elements still open.
				declared.pop();
			}
		}
		// pollLast takes the outermost scope first, so an inner redeclaration of a prefix
		// overwrites the outer one.
		while (!declared.isEmpty()) {
			namespaces.putAll(declared.pollLast());
		}
		return namespaces;
	}

	/**
	 * @return the inner XML of the first element with the local name, or null when it is missing or empty
	 */
	public static String getContentOfElement(byte[] xml, String localName) throws XMLStreamException, IOException {
		XMLStreamReader reader = moveToElement(xml, localName);
		if (reader == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLStreamWriter writer = createXMLStreamWriter(out, "UTF-8");
		Map<String, String> namespaces = inScopeNamespaces(xml, localName, new HashMap<>());
		// The element's own declarations are added, so each copied child declares them if it uses
		// them.
		for (int i = 0; i < reader.getNamespaceCount(); i++) {
			namespaces.put(reader.getNamespacePrefix(i) == null ? "" : reader.getNamespacePrefix(i), reader.getNamespaceURI(i));
		}
		while (reader.hasNext()) {
			int event = reader.next();
			if (event == XMLStreamConstants.START_ELEMENT) {
				// Each child is copied up to its own end tag. The outer namespaces are declared on
				// every top-level child.
				copy(reader, writer, reader.getLocalName(), reader.getNamespaceURI(), namespaces);
			} else if (event == XMLStreamConstants.END_ELEMENT) {
				// Children are consumed by copy, so this end tag is the element's own.
				break;
			} else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA) {
				// Comments and processing instructions inside the element are dropped.
				writer.writeCharacters(reader.getText());
			}
		}
		writer.flush();
		String content = new String(out.toByteArray(), StandardCharsets.UTF_8);
		// Content that is only whitespace counts as empty, for example "  \n" gives null.
		return content.trim().isEmpty() ? null : content;
	}

	/**
	 * @return true when there is no element with the local name, or it holds neither elements nor text
	 */
	public static boolean isElementNullOrEmpty(byte[] xml, String localName) throws XMLStreamException, IOException {
		return getContentOfElement(xml, localName) == null;
	}

	/**
	 * Copies from the reader's current event (a start element, or the start of the document) up to
	 * and including the end of the element with the local name (and namespace, if given).
	 */
	public static void writeXMLTillMatchingEndElement(XMLStreamReader reader, XMLStreamWriter writer, String localName,
			String namespaceUri) throws XMLStreamException {
		// At the document start, the prolog is skipped up to the root. Otherwise the reader must
		// stand on a start element.
		if (reader.getEventType() == XMLStreamConstants.START_DOCUMENT) {
			while (reader.hasNext() && reader.next() != XMLStreamConstants.START_ELEMENT) {
				// skip prolog
			}
		}
		copy(reader, writer, localName, namespaceUri, null);
	}

	/**
	 * Copies the element at the reader's start element (and every element after it up to the end of
	 * one named localName). Namespaces the copy uses are declared where they are not yet declared.
	 */
	private static void copy(XMLStreamReader reader, XMLStreamWriter writer, String localName, String namespaceUri,
			Map<String, String> outerNamespaces) throws XMLStreamException {
		Deque<Map<String, String>> scopes = new ArrayDeque<>();
		int depth = 0;
		int event = reader.getEventType();
		while (true) {
			if (event == XMLStreamConstants.START_ELEMENT) {
				// Null prefixes and namespaces become "" for the writer.
				String prefix = reader.getPrefix() == null ? "" : reader.getPrefix();
				String uri = reader.getNamespaceURI() == null ? "" : reader.getNamespaceURI();
				writer.writeStartElement(prefix, reader.getLocalName(), uri);
				Map<String, String> here = new HashMap<>();
				for (int i = 0; i < reader.getNamespaceCount(); i++) {
					String p = reader.getNamespacePrefix(i) == null ? "" : reader.getNamespacePrefix(i);
					here.put(p, reader.getNamespaceURI(i));
					writeNamespace(writer, p, reader.getNamespaceURI(i));
				}
				// Outer namespaces go only on the first copied element, and the element's own
				// declarations win over them.
				if (depth == 0 && outerNamespaces != null) {
					for (Map.Entry<String, String> ns : outerNamespaces.entrySet()) {
						if (!here.containsKey(ns.getKey())) {
							here.put(ns.getKey(), ns.getValue());
							writeNamespace(writer, ns.getKey(), ns.getValue());
						}
					}
				}
				// A namespace the element uses but that is not bound in the copy so far is
				// declared here. This happens when the binding sits on an ancestor outside the
				// copy.
				if (!uri.isEmpty() && !declared(scopes, here, prefix, uri)) {
					here.put(prefix, uri);
					writeNamespace(writer, prefix, uri);
				}
				for (int i = 0; i < reader.getAttributeCount(); i++) {
					String ap = reader.getAttributePrefix(i) == null ? "" : reader.getAttributePrefix(i);
					String au = reader.getAttributeNamespace(i) == null ? "" : reader.getAttributeNamespace(i);
					// Unprefixed attributes have no namespace, so they never add a declaration.
					if (!au.isEmpty() && !declared(scopes, here, ap, au)) {
						here.put(ap, au);
						writeNamespace(writer, ap, au);
					}
					writer.writeAttribute(ap, au, reader.getAttributeLocalName(i), reader.getAttributeValue(i));
				}
				// This element's scope is pushed after its attributes, so its children see its
				// bindings.
				scopes.push(here);
				depth++;
			} else if (event == XMLStreamConstants.END_ELEMENT) {
				writer.writeEndElement();
				scopes.pop();
				depth--;
				// The copy ends only at depth zero or less, so a nested element with the same name
				// does not end it.
				if (depth <= 0 && reader.getLocalName().equals(localName)
						&& (namespaceUri == null || namespaceUri.equals(reader.getNamespaceURI()))) {
					return;
				}
			} else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.SPACE) {
				writer.writeCharacters(reader.getText());
			} else if (event == XMLStreamConstants.CDATA) {
				writer.writeCData(reader.getText());
			} else if (event == XMLStreamConstants.END_DOCUMENT) {
				// The end of the document ends the copy even if the matching end tag never came.
				return;
			}
			event = reader.next();
		}
	}

	private static boolean declared(Deque<Map<String, String>> scopes, Map<String, String> here, String prefix,
			String uri) {
		if (uri.equals(here.get(prefix))) {
			return true;
		}
		// Scopes are searched innermost first. The first scope that binds the prefix decides, so
		// an inner rebinding hides an outer one.
		for (Map<String, String> scope : scopes) {
			if (scope.containsKey(prefix)) {
				return uri.equals(scope.get(prefix));
			}
		}
		// The xml namespace is always bound, so it is never declared.
		return XMLConstants.XML_NS_URI.equals(uri);
	}

	private static void writeNamespace(XMLStreamWriter writer, String prefix, String uri) throws XMLStreamException {
		// An empty prefix is written as a default namespace declaration.
		if (prefix.isEmpty()) {
			writer.writeDefaultNamespace(uri);
		} else {
			writer.writeNamespace(prefix, uri);
		}
	}
}
