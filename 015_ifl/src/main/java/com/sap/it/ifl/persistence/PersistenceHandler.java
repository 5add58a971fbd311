package com.sap.it.ifl.persistence;

import com.sap.it.ifl.api.BaseElement;
import com.sap.it.ifl.api.Diagram;
import com.sap.it.ifl.api.IntegrationFlow;
import com.sap.it.ifl.api.InvalidIFlowContentException;

import java.util.List;
import java.util.Map;

import org.omg.spec.bpmn._20100524.di.BPMNDiagram;
import org.omg.spec.bpmn._20100524.model.Definitions;
import org.omg.spec.bpmn._20100524.model.TBaseElement;
import org.omg.spec.bpmn._20100524.model.TCollaboration;
import org.omg.spec.bpmn._20100524.model.TProcess;
import org.omg.spec.bpmn._20100524.model.TSubProcess;

/**
 * Interface containing methods that apply persistence handling to iFlow
 * elements.
 *
 */
public interface PersistenceHandler {

	/**
	 * Method performs required changes to BPMN model passed for persistence
	 * 
	 * @param baseElement
	 *            BaseElement for which persistence handling needs to be
	 *            performed
	 * @param tBaseElement
	 *            BPMN element on which persistence operation needs to be
	 *            performed
	 * @param iflow
	 *            IFlow for which persistence is performed
	 * @param iflowBPMNModel
	 *            IFlow BPMN model used for persistence operation
	 * @throws InvalidIFlowContentException
	 *             Thrown in case if persistence operation is failed
	 */
	public void handlePersistence(BaseElement baseElement, TBaseElement tBaseElement, IntegrationFlow iflow, Definitions iflowBPMNModel)
			throws InvalidIFlowContentException;

	/**
	 * Method performs required changes to BPMN model passed for persistence
	 * 
	 * @param baseElement
	 *            BaseElement for which persistence handling needs to be
	 *            performed
	 * @param bpmnDiagrams
	 *            list of diagram element on which persistence operation needs
	 *            to be performed
	 * @param iflow
	 *            IFlow for which persistence is performed
	 * @param iflowBPMNModel
	 *            IFlow BPMN model used for persistence operation
	 * @throws InvalidIFlowContentException
	 *             Thrown in case if persistence operation is failed
	 */
	public void handlePersistence(Diagram baseElement, List<BPMNDiagram> bpmnDiagrams, IntegrationFlow iflow,
			Definitions iflowBPMNModel) throws InvalidIFlowContentException;

	/**
	 * Given a {@link TBaseElement}, this method returns a key-value pair of
	 * iFlow element properties of the flow step.
	 * 
	 * @param tbaseElement
	 *            Instance of {@link TBaseElement} based on which key-value pair
	 *            of properties of an iFlow element is constructed.
	 * @return {@link Map<String, String>} Map containing key-value pairs of
	 *         properties of an iFlow element
	 */
	public Map<String, String> getPropertiesForBaseElement(TBaseElement tbaseElement, TProcess tProcess);

	/**
	 * Given a {@link TBaseElement}, this method returns a key-value pair of
	 * iFlow element properties of the flow step.
	 * 
	 * @param tbaseElement
	 *            Instance of {@link TBaseElement} based on which key-value pair
	 *            of properties of an iFlow element is constructed.
	 * @return {@link Map<String, String>} Map containing key-value pairs of
	 *         properties of an iFlow element
	 */
	public Map<String, String> getPropertiesForBaseElement(TBaseElement tbaseElement, TSubProcess tSubProcess);

	/**
	 * Returns the iFlow element properties of the given element within a
	 * collaboration.
	 * 
	 * @param tbaseElement
	 *            BPMN element whose properties are read
	 * @param tCollaboration
	 *            collaboration containing the element
	 * @return map containing key-value pairs of properties
	 */
	public Map<String, String> getPropertiesForBaseElement(TBaseElement tbaseElement,
			TCollaboration tCollaboration);

	/**
	 * Returns properties derived from the given properties.
	 * 
	 * @param properties
	 *            input properties
	 * @return map containing key-value pairs of properties
	 */
	public Map<String, String> getProperties(Map<String, String> properties);
}
