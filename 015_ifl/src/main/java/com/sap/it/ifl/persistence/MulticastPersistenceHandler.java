/*
 * Translates multicast flow steps between the iFlow element model and BPMN. When persisting, it
 * copies the step's properties and uses any branchTable rows to rename the matching BPMN sequence
 * flows. It then drops branchTable and writes the remaining properties into the BPMN element's
 * extension elements. When loading, it reads properties through the superclass and then adds
 * branch names. For a SequentialMulticast it parses routingSequenceTable, fills in each row's
 * branchName from its sequence flow and serializes the table again. For a ParallelGateway it
 * builds a branchTable from the gateway's outgoing flows, so branch names are kept on the sequence
 * flows themselves.
 */
package com.sap.it.ifl.persistence;

import com.sap.it.ifl.api.AttributeTable;
import com.sap.it.ifl.api.BaseElement;
import com.sap.it.ifl.api.IntegrationFlow;
import com.sap.it.ifl.api.InvalidIFlowContentException;
import com.sap.it.ifl.impl.BaseElementImpl;
import com.sap.it.ifl.util.JAXBUtil;
import com.sap.it.ifl.util.XMLUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.omg.spec.bpmn._20100524.model.Definitions;
import org.omg.spec.bpmn._20100524.model.ExtensionElements;
import org.omg.spec.bpmn._20100524.model.TBaseElement;
import org.omg.spec.bpmn._20100524.model.TFlowElement;
import org.omg.spec.bpmn._20100524.model.TParallelGateway;
import org.omg.spec.bpmn._20100524.model.TProcess;
import org.omg.spec.bpmn._20100524.model.TSequenceFlow;
import org.omg.spec.bpmn._20100524.model.TSubProcess;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MulticastPersistenceHandler extends BaseElementPersistenceHandler {

	/**
	 * Column keys of the branch rows; order and branchId are the only cells read from a serialized
	 * routingSequenceTable, and branchName is filled in from the sequence flow.
	 */
	private static final String ORDER_KEY = "order";
	private static final String ROUTING_SEQUENCE_TABLE_KEY = "routingSequenceTable";
	private static final String BRANCH_TABLE = "branchTable";
	private static final String BRANCH_NAME_KEY = "branchName";
	private static final String BRANCH_ID_KEY = "branchId";
	private static final Logger Log = LoggerFactory
			.getLogger(MulticastPersistenceHandler.class);

	/**
	 * A null flow step writes nothing; a null tBaseElement still lets branchTable rename sequence
	 * flows but skips the property write.
	 */
	@Override
	public void handlePersistence(BaseElement flowStep,
			TBaseElement tBaseElement, IntegrationFlow iflow,
			Definitions iflowBPMNModel) throws InvalidIFlowContentException {

		if (flowStep != null) {

			/*
			 * Remove the branch table if any exists; it is not persisted in
			 * BPMN. All other properties of the BaseElement (including
			 * routingSequenceTable) are persisted.
			 */
			Map<String, String> multicastProperties = new HashMap<String, String>();
			// Works on a copy so removing branchTable below leaves the flow step's own properties
			// unchanged.
			multicastProperties.putAll(flowStep.getProperties());

			// Reads the branchTable property despite the variable name; its rows carry branchId
			// and branchName pairs.
			AttributeTable routingSequenceTable = flowStep.getTableProperty(BRANCH_TABLE);
			if (routingSequenceTable != null) {
				// Update names of sequence flows accordingly
				updateSequenceFlowNames(iflowBPMNModel, routingSequenceTable);
				// Remove only the table property
				multicastProperties.remove(BRANCH_TABLE);
			}
			// An empty property map or a missing BPMN element writes nothing, not even the name.
			if (multicastProperties != null && !multicastProperties.isEmpty()
					&& tBaseElement != null) {
				JAXBUtil.updateNameForBPMNElement(flowStep, tBaseElement);
				if (!JAXBUtil
						.isExtensionElementsAvailable(tBaseElement)) {
					// Creates the container first so the property update has extension elements to
					// write into.
					tBaseElement.setExtensionElements(new ExtensionElements());
				}
				JAXBUtil
						.updateBPMNElements_With_IFlowElementProperties(
								multicastProperties, tBaseElement
										.getExtensionElements());
			}
		}
	}

	/**
	 * Both overloads route through getProperties, which takes the process as Object so one code
	 * path serves processes and subprocesses.
	 */
	@Override
	public Map<String, String> getPropertiesForBaseElement(
			TBaseElement tbaseElement, TProcess tProcess) {

		return getProperties(tbaseElement, tProcess);
	}

	@Override
	public Map<String, String> getPropertiesForBaseElement(
			TBaseElement tbaseElement, TSubProcess tSubProcess) {

		return getProperties(tbaseElement, tSubProcess);
	}

	/**
	 * Looks up each row's branchId across the whole Definitions model and copies branchName onto
	 * it when it is a sequence flow; unknown ids or other element kinds are only logged at debug
	 * level, and a null model changes nothing.
	 */
	private void updateSequenceFlowNames(Definitions iflowBPMNModel,
			AttributeTable routingSequence) {

		List<Map<String, String>> tableRows = routingSequence.getTableRows();
		if (iflowBPMNModel != null) {
			for (Map<String, String> tableRow : tableRows) {
				String branchId = tableRow.get(BRANCH_ID_KEY);
				String branchName = tableRow.get(BRANCH_NAME_KEY);
				TFlowElement flowElement = JAXBUtil
						.getTFlowElementById(iflowBPMNModel, branchId);
				if (flowElement != null
						&& flowElement instanceof TSequenceFlow) {
					TSequenceFlow seqFlow = (TSequenceFlow) flowElement;
					seqFlow.setName(branchName);
				} else {
					Log.debug(MessageFormat.format(
							"Sequence flow with id '{0}' not found", branchId));
				}
			}
		}
	}

	/**
	 * Example: a routingSequenceTable row whose two cells hold 1 and SequenceFlow_3 becomes
	 * {order=1, branchId=SequenceFlow_3}; if that flow is named Branch A, branchName=Branch A is
	 * added and the table is serialized back under the same key.
	 */
	private Map<String, String> getProperties(TBaseElement tbaseElement,
			Object process) {

		Map<String, String> propertiesForBaseElement = getPropertiesOfBaseElement(
				tbaseElement, process);
		String activityType = propertiesForBaseElement
				.get("activityType");
		if ("SequentialMulticast"
				.equals(activityType)) {
			String routingSequence = propertiesForBaseElement
					.get(ROUTING_SEQUENCE_TABLE_KEY);
			if (routingSequence != null && !routingSequence.isEmpty()) {

				AttributeTable routingSequenceTable = deserializeTable(routingSequence);
				List<Map<String, String>> tableRows = routingSequenceTable
						.getTableRows();
				for (Map<String, String> tableRow : tableRows) {
					String branchId = tableRow.get(BRANCH_ID_KEY);
					TFlowElement element = getTFlowElementById(process, branchId);
					if (element != null && element instanceof TSequenceFlow) {
						TSequenceFlow seqFlow = (TSequenceFlow) element;
						// Stores the flow's current name, which is null when the flow has none.
						tableRow.put(BRANCH_NAME_KEY, seqFlow.getName());
					} else {
						Log.debug(MessageFormat.format(
								"Sequence flow with id '{0}' not found",
								branchId));
					}
				}

				String serializeTable = BaseElementImpl
						.serializeTable(routingSequenceTable);
				propertiesForBaseElement.put(ROUTING_SEQUENCE_TABLE_KEY,
						serializeTable);
			}
		} else if ("ParallelGateway"
				.equals(activityType)
				&& tbaseElement instanceof TParallelGateway) {

			TParallelGateway gateway = (TParallelGateway) tbaseElement;
			AttributeTable table = new AttributeTable();

			// Each outgoing reference is resolved by its local part as a flow id within the given
			// process.
			List<QName> sequences = gateway.getOutgoings();
			for (QName qName : sequences) {
				Map<String, String> tableRow = new HashMap<String, String>();

				TFlowElement element = getTFlowElementById(process, qName.getLocalPart());
				if (element != null && element instanceof TSequenceFlow) {
					TSequenceFlow seqFlow = (TSequenceFlow) element;
					tableRow.put(BRANCH_ID_KEY, seqFlow.getId());
					tableRow.put(BRANCH_NAME_KEY, seqFlow.getName());
				} else {
					// The row is still added below even though it is empty, so the table keeps one
					// row per outgoing reference.
					Log.error(MessageFormat.format(
							"Sequence flow with id '{0}' not found",
							qName.getLocalPart()));
				}

				// Add the row to the table
				table.addTableRow(tableRow);
			}

			String serializeTable = BaseElementImpl.serializeTable(table);
			// Stored as branchTable, the key that handlePersistence reads to rename flows and then
			// strips before writing properties back.
			propertiesForBaseElement.put(BRANCH_TABLE, serializeTable);
		}

		return propertiesForBaseElement;
	}

	/**
	 * Dispatches on the runtime process type to the matching superclass overload; any other type
	 * yields an immutable empty map, whose missing activityType makes getProperties return it
	 * untouched.
	 */
	private Map<String, String> getPropertiesOfBaseElement(
			TBaseElement tbaseElement, Object process) {

		if (process instanceof TProcess) {
			return super.getPropertiesForBaseElement(tbaseElement,
					(TProcess) process);
		} else if (process instanceof TSubProcess) {
			return super.getPropertiesForBaseElement(tbaseElement,
					(TSubProcess) process);
		} else {
			return Collections.emptyMap();
		}
	}

	/**
	 * Same dispatch for element lookup; other process types give null, which callers treat as not
	 * found.
	 */
	private TFlowElement getTFlowElementById(Object process, String branchId) {
		if (process instanceof TProcess) {
			return JAXBUtil.getTFlowElementById((TProcess) process, branchId);
		} else if (process instanceof TSubProcess) {
			return JAXBUtil.getTFlowElementById((TSubProcess) process, branchId);
		} else {
			return null;
		}
	}

	/**
	 * Top-level elements are rows and their child elements are cells; the first two cells become
	 * order and branchId, later cells are dropped, and rows with fewer than two children are
	 * skipped. Parser setup, encoding, SAX or I/O failures are logged and yield null.
	 */
	private AttributeTable deserializeTable(String value) {

		try {
			// NOTE: XML parser need a root element. Hence enclose the value
			// inside dummy root tag
			String xml = "<dummy>" + value + "</dummy>";
			DocumentBuilder builder = XMLUtil.newDocumentBuilder();
			Document document = builder.parse(new ByteArrayInputStream(xml
					.getBytes("UTF-8")));
			Element root = document.getDocumentElement();
			NodeList rows = root.getChildNodes();
			AttributeTable table = new AttributeTable();
			if (rows != null) {
				for (int i = 0; i < rows.getLength(); i++) {
					Element rowEl = (Element) rows.item(i);
					NodeList cellEls = rowEl.getChildNodes();
					if (cellEls != null && cellEls.getLength() >= 2) {
						Map<String, String> row = new HashMap<String, String>();
						for (int j = 0; j < cellEls.getLength(); j++) {
							Element cellEl = (Element) cellEls.item(j);
							String id = getId(j);
							if (id != null) {
								row.put(id, cellEl.getTextContent());
							}
						}
						table.addTableRow(row);
					}
				}
			}
			return table;
		} catch (ParserConfigurationException e) {
			Log.error(e.getMessage(), e);
		} catch (UnsupportedEncodingException e) {
			Log.error(e.getMessage(), e);
		} catch (SAXException e) {
			Log.error(e.getMessage(), e);
		} catch (IOException e) {
			Log.error(e.getMessage(), e);
		}

		return null;
	}

	/**
	 * Maps a cell's position to its column key; positions beyond 1 give null, so those cells are
	 * ignored.
	 */
	private String getId(int j) {

		switch (j) {
		case 0:
			return ORDER_KEY;
		case 1:
			return BRANCH_ID_KEY;
		default:
			return null;
		}
	}
}
