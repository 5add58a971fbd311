/*
 * Converts a JAXB-bound BPMN 2.0 model into the integration flow object model: participants,
 * channels, the collaboration, processes, sub-processes, their flow steps and sequence flows, and
 * the diagram layout. Each builder copies id, name and BPMN type, then fills a property map either
 * from JAXBUtil or from a PersistenceHandler picked by element class or by a CMD variant URI plus
 * "componentVersion". Process and sub-process creation both go through
 * createFlowElementsForBPMNFlowElements, which recurses into nested sub-processes, keys every
 * created element by id, and only then wires each sequence flow to its source and target steps,
 * ordered by the source's outgoing list. createDigram works apart from the rest, copying shapes
 * with bounds and edges with waypoints onto a plane. The class holds no state beyond its logger.
 */
package com.sap.it.ifl.util;

import com.sap.it.ifl.api.BaseElement;
import com.sap.it.ifl.api.Channel;
import com.sap.it.ifl.api.Collaboration;
import com.sap.it.ifl.api.Diagram;
import com.sap.it.ifl.api.Edge;
import com.sap.it.ifl.api.FlowElement;
import com.sap.it.ifl.api.FlowStep;
import com.sap.it.ifl.api.IntegrationFlow;
import com.sap.it.ifl.api.IntegrationProcess;
import com.sap.it.ifl.api.InvalidOperationException;
import com.sap.it.ifl.api.Participant;
import com.sap.it.ifl.api.Plane;
import com.sap.it.ifl.api.Shape;
import com.sap.it.ifl.api.SubProcess;
import com.sap.it.ifl.impl.ChannelImpl;
import com.sap.it.ifl.impl.CollaborationImpl;
import com.sap.it.ifl.impl.FlowStepImpl;
import com.sap.it.ifl.impl.IntegrationFlowImpl;
import com.sap.it.ifl.impl.IntegrationProcessImpl;
import com.sap.it.ifl.impl.ProcessParticipant;
import com.sap.it.ifl.impl.ReceiverParticipant;
import com.sap.it.ifl.impl.SenderParticipant;
import com.sap.it.ifl.impl.SequenceFlowImpl;
import com.sap.it.ifl.impl.SubProcessImpl;
import com.sap.it.ifl.persistence.PersistenceHandler;
import com.sap.it.ifl.persistence.PersistenceHandlerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import org.omg.spec.bpmn._20100524.di.BPMNDiagram;
import org.omg.spec.bpmn._20100524.di.BPMNEdge;
import org.omg.spec.bpmn._20100524.di.BPMNShape;
import org.omg.spec.bpmn._20100524.model.Definitions;
import org.omg.spec.bpmn._20100524.model.MessageFlow;
import org.omg.spec.bpmn._20100524.model.TBaseElement;
import org.omg.spec.bpmn._20100524.model.TCallActivity;
import org.omg.spec.bpmn._20100524.model.TCollaboration;
import org.omg.spec.bpmn._20100524.model.TExpression;
import org.omg.spec.bpmn._20100524.model.TFlowElement;
import org.omg.spec.bpmn._20100524.model.TFlowNode;
import org.omg.spec.bpmn._20100524.model.TProcess;
import org.omg.spec.bpmn._20100524.model.TSequenceFlow;
import org.omg.spec.bpmn._20100524.model.TSubProcess;
import org.omg.spec.dd._20100524.dc.Point;
import org.omg.spec.dd._20100524.di.DiagramElement;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BPMNElementFactory {
	/**
	 * Used only to report a failed link between flow steps while sequence flows are wired.
	 */
	private static Logger LOG = LoggerFactory.getLogger(BPMNElementFactory.class);

	/**
	 * Creates {@link SenderParticipant} from {@link org.omg.spec.bpmn._20100524.model.Participant}
	 */
	static Participant createSenderParticipantForBPMNParticipant(
			org.omg.spec.bpmn._20100524.model.Participant senderParticipantBPMN, IntegrationFlowImpl iflow) {
		// Sender properties come from the persistence handler registered for the participant's
		// class, called with a null process argument; the receiver and process builders below read
		// raw properties through JAXBUtil instead.
		SenderParticipant senderParticipant = new SenderParticipant(
				senderParticipantBPMN.getId(), iflow);
		senderParticipant.setName(senderParticipantBPMN.getName());
		senderParticipant.setBpmnType(BPMNElementMappingHandler
				.getBPMNElementType(senderParticipantBPMN));
		senderParticipant.setProperties(
				PersistenceHandlerFactory
						.getPersistanceHandlerForBPMNElement(
								senderParticipantBPMN.getClass())
						.getPropertiesForBaseElement(senderParticipantBPMN,
								(TProcess) null), BaseElement.MODE.OVERWRITE);

		// Setting default Parent type property
		if (senderParticipant.getProperty("ifl:type") == null) {
			senderParticipant.setProperty("ifl:type",
					"EndpointSender");
		}

		return senderParticipant;
	}

	/**
	 * Creates {@link ReceiverParticipant} from
	 * {@link org.omg.spec.bpmn._20100524.model.Participant}
	 */
	static Participant createReceiverParticipantForBPMNParticipant(
			org.omg.spec.bpmn._20100524.model.Participant receiverParticipantBPMN, IntegrationFlowImpl iflow) {
		ReceiverParticipant receiverParticipant = new ReceiverParticipant(
				receiverParticipantBPMN.getId(), iflow);
		receiverParticipant.setName(receiverParticipantBPMN.getName());
		receiverParticipant.setBpmnType(BPMNElementMappingHandler
				.getBPMNElementType(receiverParticipantBPMN));
		receiverParticipant
				.setProperties(
						JAXBUtil.getPropertiesForElement(receiverParticipantBPMN),
						BaseElement.MODE.OVERWRITE);

		// Setting default Parent type property
		if (receiverParticipant.getProperty("ifl:type") == null) {
			receiverParticipant.setProperty("ifl:type",
					"EndpointRecevier");
		}

		return receiverParticipant;
	}

	/**
	 * Creates {@link ProcessParticipant} from
	 * {@link org.omg.spec.bpmn._20100524.model.Participant}
	 */
	static ProcessParticipant createProcessParticipantForBPMNParticipant(
			org.omg.spec.bpmn._20100524.model.Participant processParticipantBPMN, IntegrationFlowImpl iflow) {
		ProcessParticipant processParticipant = new ProcessParticipant(
				processParticipantBPMN.getId(), iflow);
		processParticipant.setName(processParticipantBPMN.getName());
		processParticipant.setBpmnType(BPMNElementMappingHandler
				.getBPMNElementType(processParticipantBPMN));
		processParticipant.setProperties(JAXBUtil.getPropertiesForElement(processParticipantBPMN), BaseElement.MODE.OVERWRITE);

		// Setting default Parent type property
		if (processParticipant.getProperty("ifl:type") == null) {
			processParticipant.setProperty("ifl:type",
					IntegrationProcess.class.getSimpleName());
		}
		return processParticipant;
	}

	/**
	 * The channel name comes only from a "Name" property, not from a BPMN name attribute; the full
	 * property set is then replaced by getChannelProperties. Source and target ids are the local
	 * parts of the message flow's refs, so both refs must be non-null.
	 */
	static Channel createChannelForMessageFlow(MessageFlow messageFlow,
			TCollaboration tCollaboration, IntegrationFlow integrationFlow) {
		ChannelImpl channel = new ChannelImpl(messageFlow.getId());
		channel.setBpmnType(BPMNElementMappingHandler
				.getBPMNElementType(messageFlow));
		Map<String, String> propMap = JAXBUtil
				.getPropertiesForElement(messageFlow);
		// Without a "Name" property the channel keeps no name from this method.
		if (propMap != null && propMap.containsKey("Name")) {
			channel.setName(propMap.get("Name"));
		}

		channel.setProperties(getChannelProperties(messageFlow, tCollaboration), BaseElement.MODE.OVERWRITE);

		channel.setSourceFlowElementId(messageFlow.getSourceRef()
				.getLocalPart());
		channel.setTargetFlowElementId(messageFlow.getTargetRef()
				.getLocalPart());
		channel.setIntegrationFlow(integrationFlow);
		return channel;
	}

	static Collaboration createCollaborationForBPMNCollaboration(
			TCollaboration tCollaboration) {
		CollaborationImpl collaboration = new CollaborationImpl(
				tCollaboration.getId());
		collaboration.setName(tCollaboration.getName());
		collaboration.setBpmnType(BPMNElementMappingHandler
				.getBPMNElementType(tCollaboration));

		collaboration.setProperties(
				JAXBUtil.getPropertiesForElement(tCollaboration), BaseElement.MODE.OVERWRITE);

		return collaboration;
	}

	/**
	 * Gets properties from {@link MessageFlow} based on
	 * {@link PersistenceHandler}
	 */
	static Map<String, String> getChannelProperties(MessageFlow messageFlow, TCollaboration tCollaboration) {
		// Starts from the raw extension properties; they are returned unchanged when no handler
		// matches the variant URI and "componentVersion".
		Map<String, String> properties = JAXBUtil
				.getPropertiesForElement(messageFlow);
		// The variant URI is derived from the raw properties together with the message flow and
		// its collaboration.
		String cmdVariantUriWithOutVersion = BPMNUtil
				.getCMDVariantUriWithOutVersionForChannel(properties,
						messageFlow, tCollaboration);
		PersistenceHandler persistenceHandler = PersistenceHandlerFactory
				.getPersistenceHandler(cmdVariantUriWithOutVersion,
						properties.get("componentVersion"));

		if (persistenceHandler != null) {
			// A matching handler's result replaces the raw map entirely rather than merging into
			// it.
			properties = persistenceHandler.getPropertiesForBaseElement(
					messageFlow, tCollaboration);
		}
		return properties;
	}

	static IntegrationProcess createProcessForBPMNProcess(TProcess tProcess,
			Definitions iflowBPMNModel, IntegrationFlowImpl integrationFlow) {

		IntegrationProcessImpl integrationProcess = new IntegrationProcessImpl(
				tProcess.getId());
		integrationProcess.setBpmnType(BPMNElementMappingHandler
				.getBPMNElementType(tProcess));
		// The process is named after its pool participant when one exists and is valid; otherwise
		// it falls back to the process's own name and no ProcessParticipant is created.
		org.omg.spec.bpmn._20100524.model.Participant bpmnParicipantForProcess = JAXBUtil
				.getBPMNParticipantForProcess(tProcess.getId(), iflowBPMNModel);
		if (bpmnParicipantForProcess != null
				&& JAXBUtil.isValidProcessParticipant(bpmnParicipantForProcess)) {
			integrationProcess.setName(bpmnParicipantForProcess.getName());
			// The participant is linked back to this process and registered on the flow before the
			// process's own properties and steps are filled.
			ProcessParticipant processParticipant = createProcessParticipantForBPMNParticipant(
					bpmnParicipantForProcess, integrationFlow);
			processParticipant.setIntegrationProcess(integrationProcess);
			integrationFlow.addParticipant(processParticipant);
		} else {
			integrationProcess.setName(tProcess.getName());
		}
		integrationProcess.setProperties(
				JAXBUtil.getPropertiesForElement(tProcess), BaseElement.MODE.OVERWRITE);
		// Steps are built with this process as their parent; nested sub-processes are created
		// recursively through the same method.
		integrationProcess.setAllFlowSteps(createFlowElementsForBPMNFlowElements(
				tProcess.getFlowElements(), tProcess, integrationProcess,
				integrationFlow));
		integrationProcess.setIntegrationFlow(integrationFlow);
		return integrationProcess;
	}

	/**
	 * Children are created with the new sub-process as parent and the TSubProcess as context for
	 * their persistence handlers. When called from createFlowElementsForBPMNFlowElements, the
	 * caller afterwards overwrites the name and properties set here.
	 */
	static SubProcess createSubProcessForBPMNProcess(TSubProcess tProcess, FlowElement parentProcess, IntegrationFlow integrationFlow) {

		SubProcessImpl subProcess = new SubProcessImpl(tProcess.getId());
		subProcess.setName(tProcess.getName());
		subProcess.setBpmnType(BPMNElementMappingHandler.getBPMNElementType(tProcess));
		subProcess.setParentProcess(parentProcess);
		subProcess.setProperties(JAXBUtil.getPropertiesForElement(tProcess),BaseElement.MODE.OVERWRITE);
		subProcess.setIntegrationFlow(integrationFlow);
		subProcess.setAllFlowSteps(createFlowElementsForBPMNFlowElements(tProcess.getFlowElements(), tProcess, subProcess, integrationFlow));

		return subProcess;
	}
	
	/**
	 * Returns a diagram holding only id and name when the BPMN diagram has no plane. A plane needs
	 * a non-null bpmnElement, whose local part becomes the plane's element reference.
	 */
	static Diagram createDigram(BPMNDiagram bpmnDiagram,
			IntegrationFlow integrationFlow) {
		Diagram diagram = new Diagram();
		diagram.setId(bpmnDiagram.getId());
		diagram.setName(bpmnDiagram.getName());
		if (bpmnDiagram.getBPMNPlane() != null) {
			Plane plane = new Plane(bpmnDiagram.getBPMNPlane().getId(), bpmnDiagram.getBPMNPlane().getBpmnElement().getLocalPart());
			diagram.setPlane(plane);
			List<JAXBElement<? extends DiagramElement>> diagramElements = bpmnDiagram.getBPMNPlane().getDiagramElements();
			BPMNShape bpmnShape = null;
			BPMNEdge bpmnEdge = null;
			Shape shape = null;
			Edge edge = null;
			// Each diagram element becomes at most one shape or edge; elements of any other type
			// are skipped.
			for (JAXBElement<? extends DiagramElement> diagramElement : diagramElements) {
				DiagramElement element = diagramElement.getValue();
				if (element instanceof BPMNShape) {
					bpmnShape = (BPMNShape) element;
					// A shape with no referenced BPMN element gets an empty string reference
					// rather than null.
					String bpmnElement = bpmnShape.getBpmnElement() != null ? bpmnShape.getBpmnElement().getLocalPart() : "";
					shape = new Shape(bpmnShape.getId(), bpmnElement);
					// Bounds are passed as strings in the order height, width, x, y, which is the
					// order setCoordinate takes.
					shape.setCoordinate(String.valueOf(bpmnShape.getBounds().getHeight()),
										String.valueOf(bpmnShape.getBounds().getWidth()),
										String.valueOf(bpmnShape.getBounds().getX()),
										String.valueOf(bpmnShape.getBounds().getY()));
					plane.addBpmnShape(shape);	
				}
				if (element instanceof BPMNEdge) {
					bpmnEdge = (BPMNEdge) element;
					// Unlike the element reference, a missing source or target stays null on the
					// edge.
					String source =  bpmnEdge.getSourceElement() != null ? bpmnEdge.getSourceElement().getLocalPart() : null;
					String target =  bpmnEdge.getTargetElement() != null ? bpmnEdge.getTargetElement().getLocalPart() : null;
					String bpmnElement = bpmnEdge.getBpmnElement() != null ? bpmnEdge.getBpmnElement().getLocalPart() : "";
					edge = new Edge(bpmnEdge.getId(), bpmnElement, source, target);
					// Waypoints keep their document order, so the edge's bend points run from
					// start to end.
					LinkedList<Edge.EdgeBendPoint> edgePointList = getEdgeBendPoints(bpmnEdge.getWaypoints());
					edge.setEdgePointList(edgePointList);
					plane.addBpmnEdge(edge);	
				}				
			}
		}
		return diagram;
	}

	/**
	 * Returns an empty, never null, list for null or empty waypoints; otherwise one bend point per
	 * waypoint carrying its xsi type and x and y as strings.
	 */
	private static LinkedList<Edge.EdgeBendPoint> getEdgeBendPoints(List<Point> waypoints) {
		LinkedList<Edge.EdgeBendPoint> edgePointList = new LinkedList<Edge.EdgeBendPoint>();
		if (waypoints != null && !waypoints.isEmpty()) {
			Edge.EdgeBendPoint bendPoint = null;
			for (Point point : waypoints) {
				bendPoint = new Edge.EdgeBendPoint(point.getxsiType(), String.valueOf(point.getX()), String.valueOf(point.getY()));
				edgePointList.add(bendPoint);
			}	
		}
		return edgePointList;
	}
	
	/**
	 * Creates {@link FlowElement}s from {@link TFlowElement}s
	 * 
	 * @param flowElementList
	 *            the BPMN flow elements
	 * @param tProcess
	 *            {@link TBaseElement}
	 * @param parentProcess 
	 *            the process owning the created elements
	 * @param integrationFlow 
	 *            the owning integration flow
	 */
	static List<FlowElement> createFlowElementsForBPMNFlowElements(
			List<JAXBElement<? extends TFlowElement>> flowElementList,
			TBaseElement tProcess, FlowElement parentProcess, IntegrationFlow integrationFlow) {
		// Keyed by element id: a duplicate id replaces the earlier element, and the returned list
		// follows HashMap iteration order, not document order.
		Map<String, FlowElement> flowSteps = new HashMap<String, FlowElement>();
		// Sequence flows are collected separately because they can be wired only after every step
		// they might reference exists in the map.
		List<SequenceFlowImpl> sequenceFlows = new ArrayList<>();
		if (flowElementList != null && !flowElementList.isEmpty()) {
			// Create FlowSteps
			for (JAXBElement<? extends TFlowElement> flowStepItem : flowElementList) {
				TFlowElement tFlowElement = flowStepItem.getValue();
				// A nested sub-process is built recursively, then renamed and given properties
				// from the handler for its class, read in the context of the enclosing process or
				// sub-process. If tProcess is neither type, the properties from
				// createSubProcessForBPMNProcess stay.
				if (tFlowElement instanceof TSubProcess) {
					SubProcess process = createSubProcessForBPMNProcess((TSubProcess) tFlowElement, parentProcess, integrationFlow);
					process.setName(tFlowElement.getName());
					if (tProcess instanceof TProcess){
						process.setProperties(
								PersistenceHandlerFactory
										.getPersistanceHandlerForBPMNElement(tFlowElement.getClass())
										.getPropertiesForBaseElement(tFlowElement, (TProcess) tProcess), BaseElement.MODE.OVERWRITE);
					}
					else if (tProcess instanceof TSubProcess) {
						process.setProperties(
								PersistenceHandlerFactory
										.getPersistanceHandlerForBPMNElement(tFlowElement.getClass())
										.getPropertiesForBaseElement(tFlowElement, (TSubProcess) tProcess), BaseElement.MODE.OVERWRITE);
					}
					flowSteps.put(process.getId(), process);
				} else if (tFlowElement instanceof TSequenceFlow){
					// A sequence flow is both stored as an element and queued for wiring.
					SequenceFlowImpl sequenceFlowImpl = addSequenceFlow(tProcess, tFlowElement);
					flowSteps.put(sequenceFlowImpl.getId(), sequenceFlowImpl);
					sequenceFlows.add(sequenceFlowImpl);
				} else {// Every other element becomes a FlowStep
					// Any element that is neither a sub-process nor a sequence flow becomes a
					// plain flow step, typed by the mapping handler.
					FlowStepImpl flowStep = new FlowStepImpl(
							tFlowElement.getId(),
							BPMNElementMappingHandler.getElementType(tFlowElement));
					flowStep.setName(tFlowElement.getName());
					flowStep.setBpmnType(BPMNElementMappingHandler
							.getBPMNElementType(tFlowElement));
					flowStep.setParentProcess(parentProcess);
					// If tProcess is neither a TProcess nor a TSubProcess, the step gets no
					// properties here.
					if (tProcess instanceof TProcess){
						flowStep.setProperties(
								PersistenceHandlerFactory
										.getPersistanceHandlerForBPMNElement(tFlowElement.getClass())
										.getPropertiesForBaseElement(tFlowElement, (TProcess) tProcess), BaseElement.MODE.OVERWRITE);
					}
					else if (tProcess instanceof TSubProcess) {
						flowStep.setProperties(
								PersistenceHandlerFactory
										.getPersistanceHandlerForBPMNElement(tFlowElement.getClass())
										.getPropertiesForBaseElement(tFlowElement, (TSubProcess) tProcess), BaseElement.MODE.OVERWRITE);
					}
					// Special treatment for CallActivity
					if (tFlowElement instanceof TCallActivity) {
						Map<String, String> properties = flowStep.getProperties();
						String cmdVariantUriWithOutVersion = BPMNUtil
								.getCMDVariantUriWithOutVersionForFlowStep(properties);
						PersistenceHandler persistenceHandler = PersistenceHandlerFactory
								.getPersistenceHandler(
										cmdVariantUriWithOutVersion,
										properties.get("componentVersion"));
						if (persistenceHandler != null) {
							if (tProcess instanceof TProcess)
								flowStep.setProperties(
										persistenceHandler
												.getPropertiesForBaseElement(
														tFlowElement,
														(TProcess) tProcess), BaseElement.MODE.OVERWRITE);
							else if (tProcess instanceof TSubProcess)
								flowStep.setProperties(
										persistenceHandler
												.getPropertiesForBaseElement(
														tFlowElement,
														(TSubProcess) tProcess), BaseElement.MODE.OVERWRITE);
						}
					}
					flowSteps.put(flowStep.getId(), flowStep);
				}
			}


			//Now update reference for Sequence Flow
			updateSequenceFlowReferences(tProcess, flowSteps, sequenceFlows);
			List<FlowElement> stepList = new ArrayList<>();
			stepList.addAll(flowSteps.values());
			return stepList;
		}

		// Null or empty input yields an immutable empty list.
		return Collections.emptyList();
	}

	/**
	 * For each sequence flow update the target and source flow step reference
	 * 
	 * @param tProcess
	 * @param flowSteps
	 * @param sequenceFlows
	 */
	private static void updateSequenceFlowReferences(TBaseElement tProcess,
			Map<String, FlowElement> flowSteps,
			List<SequenceFlowImpl> sequenceFlows) {
		// Branches are linked in the order of their source's outgoing list, which a gateway's
		// conditions follow, not in the order of the sequence flow elements.
		Map<String, Integer> positions = new HashMap<String, Integer>();
		// Positions are computed once per flow before sorting, so the comparator does not search
		// the model on every comparison. Example: a gateway whose outgoing list is [f2, f1] gives
		// f2 position 0 and f1 position 1, so f2 is linked first. A flow not listed by its source
		// gets -1 and sorts ahead of every listed flow.
		for (SequenceFlowImpl flow : sequenceFlows) {
			positions.put(flow.getId(), outgoingPosition(tProcess, flow.getId()));
		}
		// List.sort is stable, so flows with equal positions, such as the first outgoing flow of
		// two different sources, keep their element-list order.
		sequenceFlows.sort(Comparator.comparingInt(flow -> positions.get(flow.getId())));
		Iterator<SequenceFlowImpl> sequenceFlowIterator = sequenceFlows.iterator();
		while (sequenceFlowIterator.hasNext()) {
			SequenceFlowImpl sequenceFlow = sequenceFlowIterator.next();
			// The JAXB element is fetched again by id to read its source and target refs.
			TFlowElement element = JAXBUtil.getTFlowElementById(tProcess,
					sequenceFlow.getId());
			if (element instanceof TSequenceFlow) {
				TSequenceFlow seqFlow = (TSequenceFlow) element;
				// Both refs must be TFlowElement instances or null, and the map entries they
				// resolve to must implement FlowStep for the casts below.
				TFlowElement target = (TFlowElement) seqFlow.getTargetRef();
				TFlowElement source = (TFlowElement) seqFlow.getSourceRef();

				// An id missing from this level's map resolves to null, just like a missing ref.
				FlowStep targetFlowStep = target != null ? (FlowStep) flowSteps
						.get(target.getId()) : null;
				FlowStep sourceFlowStep = source != null ? (FlowStep) flowSteps
						.get(source.getId()) : null;
				SequenceFlowImpl sequenceFlowImpl = (SequenceFlowImpl) flowSteps
						.get(seqFlow.getId());

				// References are set even when null, so a dangling sequence flow still records
				// which end is missing.
				sequenceFlowImpl.setSourceReference(sourceFlowStep);
				sequenceFlowImpl.setTargetReference(targetFlowStep);

				// A link is added only when the source exists; the target may be null, and the
				// sequence flow id is passed along with it. A rejected link is logged and the loop
				// continues with the remaining flows.
				try {
					if (null != sourceFlowStep)
						sourceFlowStep.addNextFlowStep(
								targetFlowStep, seqFlow.getId());
				} catch (InvalidOperationException | UnsupportedOperationException e) {
					// The failure is only logged
					LOG.error("Creating element failed to add next flow step - "
							+ e.getMessage());
				}
			}

		}
	}

	/** Position of a sequence flow in the outgoing list of its source; -1 when it is not listed there. */
	private static int outgoingPosition(TBaseElement tProcess, String sequenceId) {
		// Returns -1 when the id is not a sequence flow or its source is not a flow node. Example:
		// outgoing refs with local parts [f3, f1] and sequenceId "f1" give 1.
		TFlowElement element = JAXBUtil.getTFlowElementById(tProcess, sequenceId);
		Object source = element instanceof TSequenceFlow ? ((TSequenceFlow) element).getSourceRef() : null;
		return source instanceof TFlowNode ? ((TFlowNode) source).getOutgoings().stream()
				.map(QName::getLocalPart).collect(Collectors.toList()).indexOf(sequenceId) : -1;
	}

	/**
	 * Creates a {@link SequenceFlowImpl} from a {@link TSequenceFlow}
	 * @param tProcess
	 * @param tFlowElement
	 * @return the created sequence flow
	 */
	private static SequenceFlowImpl addSequenceFlow(TBaseElement tProcess, TFlowElement tFlowElement) {
		TSequenceFlow seqFlow = (TSequenceFlow) tFlowElement;
		SequenceFlowImpl sequenceFlowImpl = new SequenceFlowImpl(seqFlow.getId());
		sequenceFlowImpl.setName(seqFlow.getName());
		sequenceFlowImpl.setBpmnType(BPMNElementMappingHandler
				.getBPMNElementType(seqFlow));
		// Conditions are set only when a condition expression exists, as the expression's raw
		// mixed content list.
		if (seqFlow.getConditionExpression() != null) {
			TExpression expression = seqFlow.getConditionExpression();
			List<Object> conditions = expression.getContent();
			sequenceFlowImpl.setConditions(conditions);
		}
		// As for flow steps, properties come from the handler for the element's class in the
		// context of the enclosing process or sub-process; any other tProcess type leaves them
		// unset.
		if (tProcess instanceof TProcess){
			sequenceFlowImpl.setProperties(
					PersistenceHandlerFactory
							.getPersistanceHandlerForBPMNElement(tFlowElement.getClass())
							.getPropertiesForBaseElement(tFlowElement, (TProcess) tProcess), BaseElement.MODE.OVERWRITE);
		}
		else if (tProcess instanceof TSubProcess) {
			sequenceFlowImpl.setProperties(
					PersistenceHandlerFactory
							.getPersistanceHandlerForBPMNElement(tFlowElement.getClass())
							.getPropertiesForBaseElement(tFlowElement, (TSubProcess) tProcess), BaseElement.MODE.OVERWRITE);
		}
		return sequenceFlowImpl;
	}

}
