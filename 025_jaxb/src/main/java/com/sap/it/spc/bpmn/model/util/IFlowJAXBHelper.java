/*
 * Converts an iflow between its XML stream and the JAXB BPMN Definitions tree. Reading sends the
 * stream through a namespace-aware SAX parser with external entities turned off and secure
 * processing turned on. It then unmarshals with a context that is built once over the four BPMN
 * and DD object factories and shared by all instances. Writing marshals the tree as UTF-8 into
 * memory, with a prefix mapper that fixes the six known prefixes and declares them on the root,
 * and returns the bytes as a new stream.
 */
package com.sap.it.spc.bpmn.model.util;

import com.sap.it.spc.jaxb.util.SecurityUtil;
import com.sun.xml.bind.marshaller.NamespacePrefixMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;
import javax.xml.bind.Marshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.omg.spec.bpmn._20100524.model.Definitions;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads an iflow stream into the BPMN 2.0 model and writes the model back. The written root
 * declares the bpmn2, bpmndi, dc, di, ifl and xsi prefixes, because the iflow code names
 * attributes and elements with these prefixes literally (ifl:type, bpmndi:BPMNShape).
 */
public class IFlowJAXBHelper {

	private static final String IFL_NS = "http://com.sap.ifl.model/Ifl.xsd";

	/**
	 * Maps a namespace URI to its prefix; it is filled once in the static block and only read
	 * after that.
	 */
	private static final Map<String, String> PREFIXES = new HashMap<String, String>();

	private static JAXBContext context;

	static {
		PREFIXES.put("http://www.omg.org/spec/BPMN/20100524/MODEL", "bpmn2");
		PREFIXES.put("http://www.omg.org/spec/BPMN/20100524/DI", "bpmndi");
		PREFIXES.put("http://www.omg.org/spec/DD/20100524/DC", "dc");
		PREFIXES.put("http://www.omg.org/spec/DD/20100524/DI", "di");
		PREFIXES.put(IFL_NS, "ifl");
		PREFIXES.put(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "xsi");
	}

	/**
	 * Built on first use; synchronized so that concurrent first calls create the context only
	 * once, and later calls just return it.
	 */
	private static synchronized JAXBContext getContext() throws JAXBException {
		if (context == null) {
			context = JAXBContext.newInstance(org.omg.spec.bpmn._20100524.model.ObjectFactory.class,
					org.omg.spec.bpmn._20100524.di.ObjectFactory.class,
					org.omg.spec.dd._20100524.dc.ObjectFactory.class,
					org.omg.spec.dd._20100524.di.ObjectFactory.class);
		}
		return context;
	}

	public Definitions getIFlowBPMNModel(InputStream stream) throws JAXBException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature(SecurityUtil.XML_EXTERNAL_GENERAL_ENTITY_INJECTION, false);
			factory.setFeature(SecurityUtil.XML_EXTERNAL_PARAMETER_ENTITY_INJECTION, false);
			factory.setFeature(SecurityUtil.XML_SECURE_PROCESSING, true);
			SAXSource source = new SAXSource(factory.newSAXParser().getXMLReader(), new InputSource(stream));
			// JAXBIntrospector.getValue unwraps a JAXBElement if the root comes back wrapped and
			// returns the object itself otherwise; a root that is not Definitions ends in a
			// ClassCastException here.
			return (Definitions) JAXBIntrospector.getValue(getContext().createUnmarshaller().unmarshal(source));
		} catch (ParserConfigurationException | SAXException e) {
			// Parser setup failures are rethrown as JAXBException, so callers handle one exception
			// type for both setup and unmarshalling.
			throw new JAXBException("Failed to set up the iflow parser", e);
		}
	}

	public InputStream getIFlowStreamFromBPMNModel(Definitions definitions) throws JAXBException {
		Marshaller marshaller = getContext().createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
		// The property name belongs to the JAXB reference implementation, and the mapper applies
		// to this marshaller only.
		marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new NamespacePrefixMapper() {
			@Override
			public String getPreferredPrefix(String namespaceUri, String suggestion, boolean requirePrefix) {
				String prefix = PREFIXES.get(namespaceUri);
				// A namespace missing from PREFIXES keeps the prefix JAXB suggests.
				return prefix != null ? prefix : suggestion;
			}

			@Override
			public String[] getPreDeclaredNamespaceUris() {
				// Returning all six URIs makes the marshaller declare them on the root element,
				// even where the tree uses none of them.
				return PREFIXES.keySet().toArray(new String[0]);
			}
		});
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		marshaller.marshal(definitions, out);
		// The whole output is held in memory, and the returned stream only reads those bytes, so
		// closing it frees nothing.
		return new ByteArrayInputStream(out.toByteArray());
	}
}
