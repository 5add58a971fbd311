package com.sap.it.ifl.util;

import com.sap.it.ifl.api.BaseElement;
import com.sap.it.ifl.persistence.PersistenceHandlerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.omg.spec.bpmn._20100524.di.BPMNDiagram;
import org.omg.spec.bpmn._20100524.model.Definitions;
import org.omg.spec.bpmn._20100524.model.ExtensionElements;
import org.omg.spec.bpmn._20100524.model.MessageFlow;
import org.omg.spec.bpmn._20100524.model.Participant;
import org.omg.spec.bpmn._20100524.model.TBaseElement;
import org.omg.spec.bpmn._20100524.model.TCollaboration;
import org.omg.spec.bpmn._20100524.model.TFlowElement;
import org.omg.spec.bpmn._20100524.model.TProcess;
import org.omg.spec.bpmn._20100524.model.TRootElement;
import org.omg.spec.bpmn._20100524.model.TSubProcess;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * JAXB Utility class.
 * 
 */
public class JAXBUtil {

	/**
	 * Used only to log failures while building new property elements.
	 */
	private static Logger LOG = LoggerFactory.getLogger(JAXBUtil.class);
	
	public final static QName TYPE_QNAME = new QName("http://com.sap.ifl.model/Ifl.xsd", "type", "ifl");

	/**
	 * Returns the first collaboration among the root elements, or null when there is none.
	 */
	static TCollaboration getCollaborationForDefinitions(Definitions definitions) {

		List<JAXBElement<? extends TRootElement>> rootElements = definitions.getRootElements();
		for (JAXBElement<? extends TRootElement> jaxbElement : rootElements) {
			if (jaxbElement != null && jaxbElement.getValue() instanceof TCollaboration) {
				return (TCollaboration) jaxbElement.getValue();
			}
		}

		return null;
	}
	
	/**
	 * Get properties for element
	 * 
	 * @param tbaseElement
	 * @return Map of all properties for this element
	 */

	public static Map<String, String> getPropertiesForElement(TBaseElement tbaseElement) {
		// An element without extension elements yields an empty map, never null.
		Map<String, String> properties = new HashMap<String, String>();
		if (!isExtensionElementsAvailable(tbaseElement)) {
			return properties;
		}
		/*
		 * getExtensionElements is returning list of ExtensionElements, Each List
		 * is having one . But the first thing we need to do is merge each
		 * ExtensionElement to List of ExtesionElement to List of Element so that
		 * one Map can be formed.
		 */
		List<Element> extElements = getAnies(tbaseElement.getExtensionElements());

		for (Element element : extElements) {
			// Each property element must hold a key node first and a value node right after it; a
			// missing value node causes a NullPointerException here.
			String key = element.getFirstChild().getTextContent().trim();
			Node nextSibling = element.getFirstChild().getNextSibling();
			String value = nextSibling.getTextContent().trim();
			// A repeated key keeps the last value found.
			properties.put(key, value);
		}
		return properties;
	}

	/**
	 * Get properties for integration flow
	 * 
	 * @param definitions
	 * @return Map of all properties for this integration flow
	 */

	public static Map<String, String> getPropertiesForIntegrationFlow(Definitions definitions) {
		Map<String, String> properties = new HashMap<String, String>();
		if(definitions ==null){
			return properties;
		}
		TCollaboration collaborationForDefinitions = getCollaborationForDefinitions(definitions);
		// Assumes the definitions contain a collaboration; without one this line throws
		// NullPointerException.
		return PersistenceHandlerFactory.getPersistanceHandlerForBPMNElement(collaborationForDefinitions.getClass())
				.getPropertiesForBaseElement(collaborationForDefinitions, (TProcess) null);
	}
	
	/**
	 * Update integration flow properties changes to BPMN elements
	 * 
	 * @param iflProperties
	 *            integration flow properties
	 * @param extensionElements
	 *            List of ExtensionElement - This is where ifl: extension
	 *            element is present
	 */

	public static void updateBPMNElements_With_IFlowElementProperties(Map<String, String> iflProperties, List<ExtensionElements> extensionElements) {
		/*
		 * getExtensionElements is returning list of ExtensionElements, Each List
		 * is having one . But the first thing we need to do is merge each
		 * ExtensionElement to List of ExtesionElement to List of Element so that
		 * one Map can be formed.
		 */
		List<Element> extElements = getAnies(extensionElements);

		/*
		 * When iterating over ParametrizationMap, we may find elements which
		 * are not present in List. Those elements will be seperately identified
		 * and added later.
		 */
		Map<String, String> propertiesToBeAdded = new HashMap<String, String>();
		/*
		 * STEP 1 - Iterate over all the change values present in Integration
		 * Flow element for all properties. If key is present in Integration
		 * Flow element, then its value should be updated in DOM cached
		 * extElements(available in JAXB Elements) with new value. If key is not
		 * present, then we should prepare new list to add to DOM(extElements).
		 */
		Set<Map.Entry<String, String>> iflParamEntrySet = iflProperties.entrySet();
		for (Map.Entry<String, String> entry : iflParamEntrySet) {
			String iflow_element_key = entry.getKey();
			String iflow_element_value = entry.getValue();
			boolean elementFound = false;
			for (Element element : extElements) {
				String element_key = element.getFirstChild().getTextContent().trim();
				if (element_key.equals(iflow_element_key)) {
					updateDOMElementWithPropertyValue(iflow_element_value, element);
					elementFound = true;
					break;
				}
			}
			if (elementFound == false) {
				propertiesToBeAdded.put(iflow_element_key, iflow_element_value);
			}
		}
		// Deletion runs after the update pass and before the add pass, so it only removes existing
		// elements whose keys are no longer in the map, never the new ones.
		deletePropertyFromDOM(iflProperties, extElements);
		if (propertiesToBeAdded.size() > 0) {
			addPropertyToDOM(extElements, propertiesToBeAdded);
		}
		// The merged list replaces the content of all wrappers and ends up wholly in the first
		// one; for example, two wrappers holding 2 and 3 properties become one with 5 and one that
		// is empty.
		addPropertyToExtensionElement(extensionElements, extElements);
	}

	/**
	 * Update the properties changes to Extension Element
	 * 
	 * @param extensionElements
	 *            List of ExtensionElement which is WRAPPER for DOM representation
	 * @param extElements
	 *            JAXB cached elements(List of Element for list of
	 *            ExtensionElement) which is DOM Extension Element with
	 *            List<Element>
	 */
	private static void addPropertyToExtensionElement(List<ExtensionElements> extensionElements, List<Element> extElements) {
		// With null or empty wrappers the changes are not written back anywhere.
		if (extensionElements != null && !extensionElements.isEmpty()) {
			for (ExtensionElements ext_elements : extensionElements) {
				ext_elements.getAnies().clear();				
			}
			extensionElements.get(0).getAnies().addAll(extElements);
		}
	}

	/**
	 * Updates the name of the TBaseElement
	 * 
	 * @param baseElement
	 *            Base element with name
	 * @param tBaseElement
	 *            TBaseElement whose name is to be modified
	 */
	public static void updateNameForBPMNElement(BaseElement baseElement, TBaseElement tBaseElement) {
		// A null name leaves the element unchanged rather than clearing it.
		if (baseElement.getName() != null) {
			if (tBaseElement instanceof TFlowElement) {
				((TFlowElement) tBaseElement).setName(baseElement.getName());
			}
			if (tBaseElement instanceof Participant) {
				((Participant) tBaseElement).setName(baseElement.getName());
			}
			if (tBaseElement instanceof TProcess) {
			}
			if (tBaseElement instanceof MessageFlow) {
				((MessageFlow) tBaseElement).setName(baseElement.getName());
			}
		}
	}
	
	/**
	 * A null element or a null or empty extension list both count as unavailable.
	 */
	public static boolean isExtensionElementsAvailable(TBaseElement tBaseElement) {
		if (tBaseElement == null) {
			return false;
		}
		List<ExtensionElements> extensionElements = tBaseElement.getExtensionElements();
		if (extensionElements != null && !extensionElements.isEmpty()) {
			return true;
		}
		return false;
	}

	private static <T extends TRootElement> List<T> getRootElementsByType(Definitions model, Class<T> type) {
		List<T> rootElements = new ArrayList<T>();
		Iterator<JAXBElement<? extends TRootElement>> rootElementIterator = model.getRootElements().iterator();
		while (rootElementIterator.hasNext()) {
			JAXBElement<? extends TRootElement> next = rootElementIterator.next();
			TRootElement tRootElement = next.getValue();

			// The test is whether the declared type is assignable to the runtime class, so it
			// matches the exact class or its supertypes; a subclass instance is not matched.
			if (tRootElement.getClass().isAssignableFrom(type)) {
				@SuppressWarnings("unchecked")
				T rootElement = (T) tRootElement;
				rootElements.add(rootElement);
			}
		}
		return rootElements;
	}

	public static TCollaboration getTCollaboration(Definitions iflowBPMNModel) {
		List<TCollaboration> tCollaborationList = getRootElementsByType(iflowBPMNModel, TCollaboration.class);
		// With several collaborations only the first is returned.
		if (tCollaborationList != null && !tCollaborationList.isEmpty()) {
			return tCollaborationList.get(0);
		}
		return null;
	}
	public static List<TProcess> getTProcesses(Definitions iflowBPMNModel) {
		return getRootElementsByType(iflowBPMNModel, TProcess.class);
	}
	/**
	 * Returns TFlowElement by id for specified TProcess OR TSubProcess
	 * 
	 * @param process
	 *            Process containing flow elements
	 * @param id
	 *            Id of TFlowElement to return
	 * @return TFlowElement with specified id
	 */
	public static TFlowElement getTFlowElementById(TBaseElement process,String id) {
		// Only a direct TProcess or TSubProcess is searched, one level deep; any other type gives
		// null.
		if (process != null) {
			List<JAXBElement<? extends TFlowElement>> tFlowElementList = null;
			if (process instanceof TProcess) {
				tFlowElementList = ((TProcess) process).getFlowElements();
			} else if (process instanceof TSubProcess) {
				tFlowElementList = ((TSubProcess) process).getFlowElements();
			}
			if (tFlowElementList == null) {
				return null;
			}
			for (JAXBElement<? extends TFlowElement> jaxbElement : tFlowElementList) {
				JAXBElement<?> jElement = (JAXBElement<?>) jaxbElement;
				if (jElement.getValue() instanceof TFlowElement) {
					TFlowElement tFlowElement = (TFlowElement) jElement.getValue();
					// Assumes every flow element has an id; a null id throws NullPointerException.
					if (tFlowElement.getId().equals(id)) {
						return tFlowElement;
					}
				}
			}
		}
		return null;
	}
	/**
	 * Returns TFlowElement by id for specified TSubProcess
	 * 
	 * @param process
	 * 						Subprocess containing flow elements
	 * @param id
	 * 						Id of flow element to return
	 * @return 
	 * 						TFlowElement with specified id
	 */
	public static TFlowElement getTFlowElementById(TSubProcess process,String id) {
		if (process != null) {
			List<JAXBElement<? extends TFlowElement>> tFlowElementList = null;
			tFlowElementList = process.getFlowElements();
			// Unlike the TBaseElement overload, a null flow element list here throws
			// NullPointerException.
			for (JAXBElement<? extends TFlowElement> jaxbElement : tFlowElementList) {
				JAXBElement<?> jElement = (JAXBElement<?>) jaxbElement;
				if (jElement.getValue() instanceof TFlowElement) {
					TFlowElement tFlowElement = (TFlowElement) jElement.getValue();
					if (tFlowElement.getId().equals(id)) {
						return tFlowElement;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns TFlowElement by id from ALL processes registered in Definitions.
	 * 
	 * @param definition
	 * 						Container for processes. All processes are browsed thought.
	 * @param id
	 * 						Id of flow element to return
	 * @return 
	 * 						TFlowElement with specified id
	 */
	public static TFlowElement getTFlowElementById(Definitions definition,String id) {
		if (definition != null) {
			List<TProcess> processList = JAXBUtil.getTProcesses(definition);
			for (TProcess tProcess : processList) {
				if (tProcess != null) {
					List<JAXBElement<? extends TFlowElement>> tFlowElementList = tProcess.getFlowElements();
					for (JAXBElement<? extends TFlowElement> jaxbElement : tFlowElementList) {
						JAXBElement<?> jElement = (JAXBElement<?>) jaxbElement;
						if (jElement.getValue() instanceof TFlowElement) {
							TFlowElement tFlowElement = (TFlowElement) jElement.getValue();
							if (tFlowElement.getId().equals(id)) {
								return tFlowElement;
							} else if(tFlowElement instanceof TSubProcess){
								TSubProcess subProcess = (TSubProcess) jElement.getValue();
								TFlowElement flowElement = JAXBUtil.getTFlowElementById(subProcess, id);
								if(flowElement != null){
									return flowElement;
								}
							}
						}
					}
				}
			}
		}
		return null;
	}

	static TProcess getBPMNProcessForIFlowProcess(String processId,
			Definitions iflowBPMNModel) {
		List<TProcess> bpmnProcesses = getTProcesses(iflowBPMNModel);
		for (TProcess bpmnProcess : bpmnProcesses) {
			if (bpmnProcess.getId().equals(processId)) {
				return bpmnProcess;
			}
		}
		return null;
	}
	/**
	 * Get List of {@link BPMNDiagram} from Definitions
	 */
	static List<BPMNDiagram> getBPMNDiagram(Definitions model)
	{
		return model.getBPMNDiagrams();
	}
	
	/**
	 * Get {@link TSubProcess} for the passed processId and subProcessId
	 * @param subProcessId Id of the subprocess to search for
	 * @param processId Id of the parent process to search for
	 * @param iflowBPMNModel Definitions source where elements will be searched
	 * @return {@link TSubProcess} if found in the definitions. If not returns null.
	 */
	static TSubProcess getBPMNSubProcessForIFlowProcess(String subProcessId,String processId,	Definitions iflowBPMNModel) {
		TProcess parentProcess = null;		
		
		//Find the parent process of the subprocess
		List<TProcess> bpmnProcesses = getTProcesses(iflowBPMNModel);
		
		for (TProcess bpmnProcess : bpmnProcesses) {
			if (bpmnProcess.getId().equals(processId)) {
				parentProcess = bpmnProcess;
				break;
			}
		}
		if(parentProcess != null){
			//Get the flow elements inside process and check for subprocess Id
			List<JAXBElement<? extends TFlowElement>> childElements = parentProcess.getFlowElements();
			for(JAXBElement<? extends TFlowElement> flowElement : childElements)
			{
				
				TFlowElement element = (TFlowElement)flowElement.getValue();
				// Assumes an element whose id matches is a subprocess; anything else fails this
				// cast.
				if(element != null && element.getId().equals(subProcessId)){
					return (TSubProcess)element;
				}
			}
		}
		
		//If subprocess is not found in parent
		return null;
	}

	/**
	 * Retrieve a participant of the collaboration with id specified
	 * 
	 * @param participantid Participant id to search
	 * @param iflowBPMNModel Collaboration to search in
	 * @return specific participant, null if not found
	 */
	 static Participant getBPMNParicipantForIFlowParticipant(String participantid,
			Definitions iflowBPMNModel) {
		//Find the corresponding bpmn participant
		TCollaboration tCollaboration = JAXBUtil.getTCollaboration(iflowBPMNModel);
		
		if(tCollaboration != null){
			List<Participant> bpmnParticipants = tCollaboration.getParticipants();
			for (Participant bpmnParticipant : bpmnParticipants) {
				if (bpmnParticipant.getId().equals(participantid)) {
					return bpmnParticipant;
				}
			}
		}
		
		return null;
	}
	
	static MessageFlow getMessageFlowForChannel(String channelid,
			Definitions iflowBPMNModel) {
		// Assumes the model has a collaboration; otherwise this line throws NullPointerException.
		List<MessageFlow> messageFlows = getTCollaboration(iflowBPMNModel).getMessageFlows();
		for (MessageFlow messageFlow : messageFlows) {
			if (messageFlow.getId().equals(channelid)) {
				return messageFlow;
			}
		}
		return null;
	}

	
	/**
	 * Copies all elements into one fresh list, so list operations on the result leave the wrappers
	 * unchanged, but the DOM elements themselves are shared.
	 */
	public static List<Element> getAnies(List<ExtensionElements> extensionElements) {
		ExtensionElements elements = new ExtensionElements();
		if (extensionElements != null && !extensionElements.isEmpty()) {
			for (ExtensionElements ext : extensionElements) {
				elements.getAnies().addAll(ext.getAnies());
			}
		}

		return elements.getAnies();
	}

	/**
	 * Delete the properties which are present in DOM but not present in
	 * ParametrizationMap.
	 * 
	 * @param iflProperties
	 *            Integration flow properties
	 * @param extElements
	 *            DOM representation for BPMN
	 */
	private static void deletePropertyFromDOM(Map<String, String> iflProperties, List<Element> extElements) {
		List<Element> listOfElementToDelete = new ArrayList<Element>();
		Set<String> iflPropertiesKeySet = iflProperties.keySet();
		// Keys are compared after trimming, like in the update pass.
		for (Element element : extElements) {
			String element_key = element.getFirstChild().getTextContent().trim();
			if (!iflPropertiesKeySet.contains(element_key)) {
				listOfElementToDelete.add(element);
			}
		}
		if (listOfElementToDelete.size() > 0) {
			extElements.removeAll(listOfElementToDelete);
		}
	}

	/**
	 * Add the properties which are present in ParametrizationMap but are not
	 * available in DOM since this may not be present in BPMN.
	 * 
	 * @param extElements
	 *            ELements for DOM representation of BPMN
	 * @param propertiesToBeAdded
	 *            Properties map which contains updated properties changes which
	 *            are not present in DOM representation
	 */
	private static void addPropertyToDOM(List<Element> extElements, Map<String, String> propertiesToBeAdded) {
		Set<Map.Entry<String, String>> propertiesToBeAddedEntrySet = propertiesToBeAdded.entrySet();
		for (Map.Entry<String, String> entry : propertiesToBeAddedEntrySet) {
			String entry_key = entry.getKey();
			String entry_value = entry.getValue();
			Element propertyElement = null;
			Element element_key = null;
			Element element_value = null;

			try {
				// Each property gets its own new document, so the element is not owned by the BPMN
				// document's DOM.
				Document newDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				// The key and value children are created without a namespace, matching how readers
				// find them by position.
				propertyElement = newDocument.createElementNS("http://com.sap.ifl.model/Ifl.xsd", "ifl:property");
				element_key = newDocument.createElement("key");
				element_key.appendChild(newDocument.createTextNode(entry_key));
				propertyElement.appendChild(element_key);

				element_value = newDocument.createElement("value");
				element_value.appendChild(newDocument.createTextNode(entry_value));
				propertyElement.appendChild(element_value);
				// A property whose creation fails is logged and skipped; the others are still
				// added.
				extElements.add(propertyElement);
			} catch (DOMException e) {
				LOG.error("Exception occurred while creating new iflow property", e);
			} catch (ParserConfigurationException e) {
				LOG.error("Exception occurred while creating new iflow property", e);
			}
		}
	}

	/**
	 * Update the existing property in DOM with the new value.
	 * 
	 * @param iflow_element_value
	 *            updated value
	 * @param element
	 *            DOM Representation for BPMN
	 */
	private static void updateDOMElementWithPropertyValue(String iflow_element_value, Element element) {
		Node nextSibling = element.getFirstChild().getNextSibling();
		// A second child that is missing or not named value gets a new value element appended
		// after the existing children.
		if (nextSibling != null && nextSibling.getNodeName().equals("value")) {
			nextSibling.setTextContent(iflow_element_value);
		} else {
			Element value_node_element = element.getOwnerDocument().createElement("value");
			value_node_element.appendChild(element.getOwnerDocument().createTextNode(iflow_element_value));
			element.appendChild(value_node_element);
		}
	}
	
	public static Participant getBPMNParticipantForProcess(String processId,
			Definitions iflowBPMNModel) {
		TCollaboration tCollaboration = JAXBUtil.getCollaborationForDefinitions(iflowBPMNModel);
		if(tCollaboration != null){
			List<Participant> bpmnParticipants = tCollaboration.getParticipants();
			for (Participant bpmnParticipant : bpmnParticipants) {
				// Matches on the local part of the process reference only, ignoring its namespace.
				if (bpmnParticipant.getProcessRef() != null && processId.equals(bpmnParticipant.getProcessRef().getLocalPart())) {
					return bpmnParticipant;
				}
			}
		}
		
		return null;
	}

	public static boolean isValidProcessParticipant(Participant bpmnParticipant) {
		if (bpmnParticipant != null) {
			// Same qualified name as TYPE_QNAME.
			QName qName = new QName("http://com.sap.ifl.model/Ifl.xsd", "type", "ifl");
			Map<QName, String> otherAttributes = bpmnParticipant.getOtherAttributes();
			if (otherAttributes.containsKey(qName)) {
				String iflType = otherAttributes.get(qName);
				if ("IntegrationProcess".equals(iflType)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isReceiverChannel(TBaseElement tChannel, TCollaboration tCollaboratio) {
		if (tChannel instanceof MessageFlow) {
			List<String> receiverParticipants = getReceiverParticipants(tCollaboratio);
			if (receiverParticipants != null) {
				MessageFlow messageFlow = (MessageFlow) tChannel;
				if ((messageFlow.getSourceRef() != null && receiverParticipants.contains(messageFlow.getSourceRef().getLocalPart()))
						|| (messageFlow.getTargetRef() != null && receiverParticipants.contains(messageFlow.getTargetRef().getLocalPart()))) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * Never null; a null collaboration gives an empty list.
	 */
	public static  List<String> getReceiverParticipants(TCollaboration tCollaboratio) {
		ArrayList<String> receiverParticipants = new ArrayList<String>();
		if (tCollaboratio != null) {
			List<Participant> participants = tCollaboratio.getParticipants();
			for (Participant participant : participants) {

				if (participant != null && participant.getOtherAttributes() != null
						&& "EndpointRecevier".equals(participant.getOtherAttributes().get(TYPE_QNAME))) {
					receiverParticipants.add(participant.getId());
				}
			}
		}
		return receiverParticipants;
	}
	
	public static String getValueForPrivateKeyAliasFromCollaboration(TCollaboration tCollaboratio){
		Map<String, String> propertiesForElement = getPropertiesForElement(tCollaboratio);
		if(propertiesForElement != null)
		{
			// Null when the alias property is absent.
			return propertiesForElement.get("privateKeyAlias");
		}
		return null;
	}

	public static List<TCollaboration> getTCollaborations(
			Definitions iflowBPMNModel) {
		return getRootElementsByType(iflowBPMNModel, TCollaboration.class);
	}

}
