/*
 * Converts gateway steps between the IFlow model and BPMN in both directions. handlePersistence
 * writes the IFlow step onto the BPMN element. For an exclusive gateway, it resolves the default
 * flow from the "defaultBranch" property and pushes each "conditionTable" row onto the matching
 * outgoing sequence flow. Every other property goes into the element's extension elements.
 * getGatewayProperties reverses this: it reads the gateway's default flow and its outgoing
 * sequence flows back into "defaultBranch" and a serialized "conditionTable". Both directions
 * share the row keys branchId, conditionName, conditionType and conditionValue.
 */
package com.sap.it.ifl.persistence;

import com.sap.it.ifl.api.AttributeTable;
import com.sap.it.ifl.api.BaseElement;
import com.sap.it.ifl.api.FlowElement;
import com.sap.it.ifl.api.IntegrationFlow;
import com.sap.it.ifl.api.InvalidIFlowContentException;
import com.sap.it.ifl.api.SequenceFlow;
import com.sap.it.ifl.impl.BaseElementImpl;
import com.sap.it.ifl.impl.SequenceFlowImpl;
import com.sap.it.ifl.util.JAXBUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import org.omg.spec.bpmn._20100524.model.Definitions;
import org.omg.spec.bpmn._20100524.model.ExtensionElements;
import org.omg.spec.bpmn._20100524.model.TBaseElement;
import org.omg.spec.bpmn._20100524.model.TExclusiveGateway;
import org.omg.spec.bpmn._20100524.model.TExpression;
import org.omg.spec.bpmn._20100524.model.TFlowElement;
import org.omg.spec.bpmn._20100524.model.TFormalExpression;
import org.omg.spec.bpmn._20100524.model.TProcess;
import org.omg.spec.bpmn._20100524.model.TSequenceFlow;
import org.omg.spec.bpmn._20100524.model.TSubProcess;

/**
 * Handler class to persist {@link BaseElement} between IFlow and BPMN
 * 
 *
 */
public class GatewayPersistenceHandler extends BaseElementPersistenceHandler {

	/** Method to convert IFlowElement -> TBaseElement
	 * 
	 * @param flowStep
	 * @param tBaseElement
	 * @param iflow
	 * @param iflowBPMNModel
	 * @throws InvalidIFlowContentException
	 */
	@Override
	public void handlePersistence(BaseElement flowStep, TBaseElement tBaseElement, IntegrationFlow iflow,
			Definitions iflowBPMNModel) throws InvalidIFlowContentException {
		// A null step returns at once and leaves the BPMN element untouched.
		if (flowStep == null) return;
		// Collects every property except defaultBranch and conditionTable, which are not stored as
		// extension properties. They are written into the gateway's default flow and its
		// sequence-flow conditions instead.
		Map<String, String> gatewayProperties = new HashMap<String, String>();
		Set<Entry<String, String>> entrySet = flowStep.getProperties().entrySet();
		String defaultBranch = flowStep.getProperties().get("defaultBranch");
		AttributeTable table = flowStep.getTableProperty("conditionTable");
		for (Entry<String, String> entry : entrySet) {
			if (entry == null)continue;
			if (!entry.getKey().equals("defaultBranch") && !entry.getKey().equals("conditionTable")) {
				gatewayProperties.put(entry.getKey(), entry.getValue());
			}
		}
		// Only exclusive gateways get default-flow and condition handling; any other element type
		// only receives the generic properties at the end.
		if ((tBaseElement instanceof TExclusiveGateway)) {
			TExclusiveGateway gateway = (TExclusiveGateway) tBaseElement;
			// Add Default Sequence if Modified
			TSequenceFlow tSeqFlow = (TSequenceFlow) gateway.getDefault();
			if (tSeqFlow == null || defaultBranch != tSeqFlow.getId()) {
				TFlowElement seqFlow = null;
				// Without a BPMN model, neither the default-flow search nor the resetting of the
				// default takes place.
				if (iflowBPMNModel != null) {
					List<TProcess> processList = JAXBUtil.getTProcesses(iflowBPMNModel);
					// Scans the top-level flow elements of each process, plus one level of
					// subprocess flow elements, for the element whose id equals defaultBranch. A
					// null defaultBranch matches nothing.
					for (TProcess integrationProcess : processList) {
						if (integrationProcess != null) {
							List<JAXBElement<? extends TFlowElement>> flowStepList = integrationProcess
									.getFlowElements();
							for (JAXBElement<? extends TFlowElement> flowElementItem : flowStepList) {
								TFlowElement element = flowElementItem.getValue();
								if (element != null && element.getId().equals(defaultBranch)) {
									seqFlow = element;
									break;
								}
								if (element instanceof TSubProcess && element != null) {
									TSubProcess subProcess = (TSubProcess) element;
									List<JAXBElement<? extends TFlowElement>> subProcessFlowStepList = subProcess
											.getFlowElements();
									for (JAXBElement<? extends TFlowElement> subProcessElementItem : subProcessFlowStepList) {
										TFlowElement subProcessElement = subProcessElementItem.getValue();
										if (subProcessElement.getId().equals(defaultBranch)) {
											seqFlow = subProcessElement;
											// SubProcess flowStep
											break;
										}
									}
								}
							}
						}
					}
					// The found element becomes the gateway default. If it is a sequence flow, its
					// condition expression is removed so that the default branch carries no
					// condition.
					if (seqFlow != null) {
						gateway.setDefault(seqFlow);
						if (seqFlow instanceof TSequenceFlow) {
							TSequenceFlow tSeq = (TSequenceFlow) seqFlow;
							tSeq.setConditionExpression(null);
						}
					}
					// When no element matches, including when defaultBranch is null, the gateway
					// ends up with no default flow.
					if (seqFlow == null) {
						gateway.setDefault(null);
					}
				}
			}

			// Each table row updates one sequence flow, looked up by branchId across the whole
			// model. A row whose branchId does not resolve to a sequence flow is skipped.
			if (table != null) {
				List<Map<String, String>> tableRows = table.getTableRows();
				for (Map<String, String> map : tableRows) {
					String branchId = map.get("branchId");
					String conditionName = map.get("conditionName");
					String conditionType = map.get("conditionType");
					String condition = map.get("conditionValue");
					// Update Conditional Sequence Flows
					TFlowElement flowElement = JAXBUtil.getTFlowElementById(iflowBPMNModel, branchId);
					if (flowElement != null && flowElement instanceof TSequenceFlow) {
						TSequenceFlow seqFlow = (TSequenceFlow) flowElement;
						SequenceFlow sequenceFlow = null;
						// The condition type is stored as the "expressionType" extension property
						// on the sequence flow, which requires extension elements to exist first.
						if (conditionType != null) {
							Map<String, String> propLocal = new HashMap<String, String>();
							propLocal.put("expressionType", conditionType);
							if (!(JAXBUtil.isExtensionElementsAvailable(seqFlow)) && conditionType != null) {
								seqFlow.setExtensionElements(new ExtensionElements());
							}
							JAXBUtil.updateBPMNElements_With_IFlowElementProperties(propLocal,
									seqFlow.getExtensionElements());
						}
						// A condition becomes a new formal expression with the id
						// "FormalExpression_" + flow id + "_" + current millis, for example
						// FormalExpression_SequenceFlow_7_<millis>. The same content and type are
						// mirrored onto the IFlow sequence flow, so iflow must be non-null
						// whenever a row has a condition.
						if (condition != null) {
							TExpression expression = new TFormalExpression();
							expression.setId("FormalExpression_" + seqFlow.getId() + "_" + System.currentTimeMillis());
							expression.getContent().add(condition);
							seqFlow.setConditionExpression(expression);
							FlowElement sequenceFlowlement = iflow.getFlowElementById(seqFlow.getId());
							if (sequenceFlowlement != null) {
								sequenceFlow = (SequenceFlow) sequenceFlowlement;
								if (sequenceFlow != null) {
									((SequenceFlowImpl) sequenceFlow).setConditions(expression.getContent());
									((SequenceFlowImpl) sequenceFlow).setProperty("expressionType", conditionType);
								}
							}
						} else {
							// A row without conditionValue removes any existing condition from
							// that flow.
							seqFlow.setConditionExpression(null);
						}
						// A missing name becomes an empty string, so the flow's previous name is
						// cleared rather than kept.
						conditionName = conditionName == null ? "" : conditionName;
						// Conditional Sequence Name
						seqFlow.setName(conditionName);
					}
				}
			}
		}

		// The name and the extension properties are written only when at least one property other
		// than defaultBranch and conditionTable exists.
		if (gatewayProperties != null && !gatewayProperties.isEmpty() && tBaseElement != null) {
			JAXBUtil.updateNameForBPMNElement(flowStep, tBaseElement);
			if (!(JAXBUtil.isExtensionElementsAvailable(tBaseElement))) {
				tBaseElement.setExtensionElements(new ExtensionElements());
			}
			JAXBUtil.updateBPMNElements_With_IFlowElementProperties(gatewayProperties,
					tBaseElement.getExtensionElements());
		}
	}
	
	/** Method to convert TBaseElement -> Map<String,String>
	 * 
	 * @param tbaseElement
	 * @param tProcess
	 * @return
	 */
	@Override
	public Map<String, String> getPropertiesForBaseElement(TBaseElement tbaseElement, TProcess tProcess) {
		// Both overloads delegate to the same logic and differ only in the container the outgoing
		// flows are looked up in.
		return getGatewayProperties(tbaseElement, tProcess);
	}

	/** Method to convert TBaseElement -> Map<String,String>
	 * 
	 * @param tbaseElement
	 * @param tProcess
	 * @return
	 */
	@Override
	public Map<String, String> getPropertiesForBaseElement(TBaseElement tbaseElement, TSubProcess tProcess) {
		return getGatewayProperties(tbaseElement, tProcess);
	}
	
	/** Fill the properties to persist from BPMN to IFLOW
	 * 
	 * @param tbaseElement
	 * @param tProcess
	 * @return
	 */
	private Map<String, String> getGatewayProperties(TBaseElement tbaseElement, Object tProcess) {
		// The container is typed as Object so that one method can serve both a process and a
		// subprocess. Any other type yields no base properties and no resolvable branches.
		Map<String, String> gatewayProperties = new HashMap<String, String>();
		Set<Entry<String, String>> entrySet;
		Map<String, String> propertiesForBaseElement = new HashMap<String, String>();
		if (tProcess instanceof TProcess) {
			propertiesForBaseElement = super.getPropertiesForBaseElement(tbaseElement, (TProcess) tProcess);
		} else if (tProcess instanceof TSubProcess) {
			propertiesForBaseElement = super.getPropertiesForBaseElement(tbaseElement, (TSubProcess) tProcess);
		}
		entrySet = propertiesForBaseElement.entrySet();
		for (Entry<String, String> entry : entrySet) {
			gatewayProperties.put(entry.getKey(), entry.getValue());
		}
		// A default flow that is not a sequence flow produces no defaultBranch entry.
		if (tbaseElement instanceof TExclusiveGateway) {
			TExclusiveGateway gateway = (TExclusiveGateway) tbaseElement;
			Object defaultSequence = gateway.getDefault();
			if (defaultSequence instanceof TSequenceFlow) {
				gatewayProperties.put("defaultBranch", ((TSequenceFlow) defaultSequence).getId());
			}
			AttributeTable attributeTable = new AttributeTable();
			// Builds one table row per outgoing flow, resolved by the QName's local part within
			// the same container only. An outgoing id that does not resolve still adds an empty
			// row.
			List<QName> sequences = gateway.getOutgoings();
			for (QName qName : sequences) {
				Map<String, String> mapLocal = new HashMap<String, String>();
				TFlowElement element = null;
				if (tProcess instanceof TProcess) {
					element = JAXBUtil.getTFlowElementById((TProcess) tProcess, qName.getLocalPart());
				} else if (tProcess instanceof TSubProcess) {
					element = JAXBUtil.getTFlowElementById((TSubProcess) tProcess, qName.getLocalPart());
				}
				if (element != null && element instanceof TSequenceFlow) {
					TSequenceFlow seqFlow = (TSequenceFlow) element;
					Map<String, String> propMap = JAXBUtil.getPropertiesForElement(seqFlow);
					mapLocal.put("conditionName",seqFlow.getName());
					if (propMap != null) {
						if (propMap.get("expressionType") != null) {
							mapLocal.put("conditionType", propMap.get("expressionType")); 
						}
					}
					// Only the first content item of the condition is read, and it is cast to
					// String.
					if (seqFlow.getConditionExpression() !=null	&& seqFlow.getConditionExpression().getContent() != null	&& seqFlow.getConditionExpression().getContent().size() >= 1) {
						mapLocal.put("conditionValue",(String) seqFlow.getConditionExpression().getContent().get(0));
					}
					mapLocal.put("branchId", qName.getLocalPart());
				}
				attributeTable.addTableRow(mapLocal);
			}
			// The rows are serialized into a single string under "conditionTable", the same key
			// handlePersistence reads the table from.
			String serializedConditionTable = BaseElementImpl.serializeTable(attributeTable);
			gatewayProperties.put("conditionTable", serializedConditionTable);
		}
		return gatewayProperties;
	}

}
