package com.sap.it.spc.jaxb.api;

import java.io.InputStream;

import javax.xml.bind.JAXBException;

import org.omg.spec.bpmn._20100524.model.Definitions;

/**
 * Interface which provides the API to the Iflow JAXB Wrapper.
 * 
 */
public interface IFlowJAXB {

	/**
	 * Transforms an Iflow BPMN Stream to an Iflow BPMN Model
	 * 
	 * @param iflowStream
	 *            a Stream containing an Iflow BPMN Stream
	 * @return an {@link Definitions} Object representing the Iflow BPMN
	 * @throws JAXBException
	 *             if the transformation fails
	 */
	public abstract Definitions getIFlowBPMNModel_Unmarshalling(
			InputStream iflowStream) throws JAXBException;

	/**
	 * Transforms an Iflow BPMN Model to an Iflow BPMN Stream
	 * 
	 * @param iflow
	 *            an {@link Definitions} Object representing the Iflow BPMN
	 * @return an Input Stream representing the Iflow
	 * @throws JAXBException
	 *             if the transformation fails
	 */
	public abstract InputStream getIFlowStream_Marshalling(Definitions iflow)
			throws JAXBException;

}
