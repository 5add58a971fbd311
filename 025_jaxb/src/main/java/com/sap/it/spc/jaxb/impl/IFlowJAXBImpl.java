/*
 * Converts between iflow BPMN XML streams and the Definitions model by pairing IFlowJAXBHelper
 * with a namespace rewrite from ModifyIFlowStream. Reading passes the raw stream through a
 * triple-to-double slash rewrite of the ifl namespace into a memory buffer, then hands that buffer
 * to the helper. Writing runs the helper first and applies the double-to-triple rewrite to its
 * output. Both directions hold the whole document in memory and turn any parser, transformer or
 * I/O failure of the rewrite step into a JAXBException that carries the original cause.
 */
package com.sap.it.spc.jaxb.impl;

import com.sap.it.spc.bpmn.model.util.IFlowJAXBHelper;
import com.sap.it.spc.jaxb.api.IFlowJAXB;
import com.sap.it.spc.jaxb.util.IOUtil;
import com.sap.it.spc.jaxb.util.ModifyIFlowStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.omg.spec.bpmn._20100524.model.Definitions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Implementation of the {@link IFlowJAXB}.
 * 
 */
public class IFlowJAXBImpl implements IFlowJAXB {

	private static Logger LOG = LoggerFactory.getLogger(IFlowJAXBImpl.class);

	/**
	 * Order matters here: the namespace is rewritten before unmarshalling, so the helper only sees
	 * the double-slash form.
	 */
	@Override
	public Definitions getIFlowBPMNModel_Unmarshalling(InputStream stream)
			throws JAXBException {

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();

		// Slash fix: the ifl namespace is converted from triple to double slash
		try {
			ModifyIFlowStream
					.convertSlash(
							ModifyIFlowStream.SlashConverter.TRIPLE_TO_DOUBLE,
							stream, outStream);

		} catch (ParserConfigurationException e) {
			LOG.error(
					"ParserConfigurationException occurred while fixing slash fix",
					e);
			// Wrapping keeps the interface contract of throwing only JAXBException while keeping
			// the original exception as the cause.
			throw new JAXBException(
					"ParserConfigurationException occurred while fixing slash fix",
					e);
		} catch (SAXException e) {
			LOG.error("SAXException occurred while fixing slash fix", e);
			throw new JAXBException(
					"SAXException occurred while fixing slash fix", e);
		} catch (IOException e) {
			LOG.error("IOException occurred while fixing slash fix", e);
			throw new JAXBException(
					"IOException occurred while fixing slash fix", e);
		} catch (TransformerException e) {
			LOG.error("TransformerException occurred while fixing slash fix", e);
			throw new JAXBException(
					"TransformerException occurred while fixing slash fix", e);
		}

		// A new helper is made on each call, so invocations share no state.
		return new IFlowJAXBHelper()
				.getIFlowBPMNModel(IOUtil.outputToInputStream(outStream));

	}

	@Override
	public InputStream getIFlowStream_Marshalling(Definitions modelRoot)
			throws JAXBException {

		// This mirrors the unmarshalling order: the model is serialized first, and only its output
		// is rewritten to the triple-slash form.
		InputStream iFlowStreamFromBpmnModel = new IFlowJAXBHelper()
				.getIFlowStreamFromBPMNModel(modelRoot);

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		
		// Slash fix: the ifl namespace is converted from double to triple slash
		try {
			ModifyIFlowStream
					.convertSlash(
							ModifyIFlowStream.SlashConverter.DOUBLE_TO_TRIPLE,
							iFlowStreamFromBpmnModel, outStream);
		} catch (ParserConfigurationException e) {
			LOG.error(
					"ParserConfigurationException occurred while fixing slash fix",
					e);
			throw new JAXBException(
					"ParserConfigurationException occurred while fixing slash fix",
					e);
		} catch (SAXException e) {
			LOG.error("SAXException occurred while fixing slash fix", e);
			throw new JAXBException(
					"SAXException occurred while fixing slash fix", e);
		} catch (IOException e) {
			LOG.error("IOException occurred while fixing slash fix", e);
			throw new JAXBException(
					"IOException occurred while fixing slash fix", e);
		} catch (TransformerException e) {
			LOG.error("TransformerException occurred while fixing slash fix", e);
			throw new JAXBException(
					"TransformerException occurred while fixing slash fix", e);
		}

		// The result is an in-memory stream, or null if IOUtil fails to close the buffer.
		return IOUtil.outputToInputStream(outStream);
	}

}
