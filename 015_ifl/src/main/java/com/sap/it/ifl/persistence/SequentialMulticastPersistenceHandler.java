/*
 * Moves a sequential multicast's branch table between the iFlow model and the BPMN2 document. On
 * save, handlePersistence writes each branch name onto the matching sequence flow. It then
 * flattens the table into rows of order and branchId cells under routingSequenceTable and stores
 * all step properties in the element's extension elements. On read, both
 * getPropertiesForBaseElement overloads share one path: it parses that string back into rows,
 * looks up each branchId in the given process or subprocess, and adds the flow's current name as
 * branchName. Branch names therefore live on the sequence flows, not in the stored table.
 */
package com.sap.it.ifl.persistence;

import com.sap.it.ifl.api.AttributeTable;
import com.sap.it.ifl.api.BaseElement;
import com.sap.it.ifl.api.IntegrationFlow;
import com.sap.it.ifl.api.InvalidIFlowContentException;
import com.sap.it.ifl.impl.BaseElementImpl;
import com.sap.it.ifl.util.JAXBUtil;
import com.sap.it.ifl.util.XMLUtil;
import com.sap.it.spc.jaxb.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.omg.spec.bpmn._20100524.model.Definitions;
import org.omg.spec.bpmn._20100524.model.ExtensionElements;
import org.omg.spec.bpmn._20100524.model.TBaseElement;
import org.omg.spec.bpmn._20100524.model.TFlowElement;
import org.omg.spec.bpmn._20100524.model.TProcess;
import org.omg.spec.bpmn._20100524.model.TSequenceFlow;
import org.omg.spec.bpmn._20100524.model.TSubProcess;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Adapts the iFlow property related to sequential multicast into the BPMN2 file
 *
 * Persists the branch table properties - order, branchId of the different branches
 * of multicast into a serialized form against the key - routingSequenceTable
 *
 * The serialized form of the branch table is a sequence of rows like below -
 *
 * <row><cell>1</cell><cell>SequenceFlow_23089</cell></row><row><cell>2</cell><cell>SequenceFlow_23552</cell></row>
 *
 * While reading, the branch name is fetched from the sequence flow with the given branch id
 * in the process and added to the table row.
 */
public class SequentialMulticastPersistenceHandler extends BaseElementPersistenceHandler{

	/**
	 * Only order and branchId are stored per row, and getId reads them back from cell positions 0
	 * and 1; branchName is left out on save and filled in on read.
	 */
	private static final String ORDER_KEY = "order";
	private static final String ROUTING_SEQUENCE_TABLE_KEY = "routingSequenceTable";
	/**
	 * Key under which the iFlow step holds the branch table; it is dropped from the saved
	 * properties once the table is flattened.
	 */
	private static final String BRANCH_TABLE = "branchTable";
	private static final String BRANCH_NAME_KEY = "branchName";
	private static final String BRANCH_ID_KEY = "branchId";

	private static final Logger Log = LoggerFactory.getLogger(MulticastPersistenceHandler.class);

	/**
	 * Only steps whose activityType is SequentialMulticast are written; any other step, a null
	 * flowStep or a null tBaseElement leaves the BPMN element unchanged, and the base handler is
	 * never called here.
	 */
	@Override
	public void handlePersistence(BaseElement flowStep, TBaseElement tBaseElement, IntegrationFlow iflow,
			Definitions iflowBPMNModel) throws InvalidIFlowContentException {

		if (flowStep != null) {
			Map<String, String> multicastProperties = new HashMap<String, String>();

			String activityType = flowStep.getProperty("activityType");
			if ("SequentialMulticast".equals(activityType)) {
				// Properties are copied into a new map, so removing branchTable below does not
				// change the step's own properties.
				multicastProperties.putAll(flowStep.getProperties());
				AttributeTable routingSequenceTable = flowStep.getTableProperty(BRANCH_TABLE);
				if (routingSequenceTable != null) {
					// Names go onto the sequence flows before serializing, because the serialized
					// form drops branchName and the read path recovers it from the flow names.
					updateSequenceFlowNames(iflowBPMNModel, routingSequenceTable);
					String serializedRoutingSequence = serializeTable(routingSequenceTable);
					multicastProperties.put(ROUTING_SEQUENCE_TABLE_KEY, serializedRoutingSequence);
					multicastProperties.remove(BRANCH_TABLE);
				}

				if ((multicastProperties != null) && (!multicastProperties.isEmpty())
						&& (tBaseElement != null)) {

					JAXBUtil.updateNameForBPMNElement(flowStep, tBaseElement);

					if (!JAXBUtil.isExtensionElementsAvailable(tBaseElement)) {
						tBaseElement.setExtensionElements(new ExtensionElements());
					}

					JAXBUtil.updateBPMNElements_With_IFlowElementProperties(
							multicastProperties, tBaseElement.getExtensionElements());
				}
			}
		}
	}

	@Override
	public Map<String, String> getPropertiesForBaseElement(TBaseElement tbaseElement, TProcess tProcess) {
		return getProperties(tbaseElement, tProcess);
	}

	@Override
	public Map<String, String> getPropertiesForBaseElement(TBaseElement tbaseElement, TSubProcess tSubProcess) {
		return getProperties(tbaseElement, tSubProcess);
	}

	/**
	 * Sets the branch names of the table as names of the sequence flows with the matching branch ids.
	 */
	private void updateSequenceFlowNames(Definitions iflowBPMNModel, AttributeTable routingSequence) {
		List<Map<String, String>> tableRows = routingSequence.getTableRows();
		// A null model skips every row; a branch id without a matching sequence flow is only
		// logged.
		if (iflowBPMNModel != null) {
			for (Map<String, String> tableRow : tableRows) {
				String branchId = tableRow.get(BRANCH_ID_KEY);
				String branchName = tableRow.get(BRANCH_NAME_KEY);
				TFlowElement flowElement = JAXBUtil.getTFlowElementById(iflowBPMNModel, branchId);
				if (flowElement != null && flowElement instanceof TSequenceFlow) {
					TSequenceFlow seqFlow = (TSequenceFlow) flowElement;
					seqFlow.setName(branchName);
				} else {
					Log.debug(MessageFormat.format("Sequence flow with id '{0}' not found", branchId));
				}
			}
		}
	}

	/**
	 * Reads the properties of the element and, for a sequential multicast, deserializes the routing
	 * sequence table, adds the name of the sequence flow with the given <code>branchId</code> under
	 * <code>BRANCH_NAME_KEY</code> and serializes the table again.
	 *
	 * @param tbaseElement
	 * @param process
	 * @return the properties of the element
	 */
	private Map<String, String> getProperties(TBaseElement tbaseElement, Object process) {

		// For a process type other than TProcess or TSubProcess the map is empty and immutable;
		// activityType is then null, so nothing is put into it.
		Map<String, String> propertiesForBaseElement = getPropertiesOfBaseElement(tbaseElement, process);
		String activityType = propertiesForBaseElement.get("activityType");
		if ("SequentialMulticast".equals(activityType)) {
			String routingSequence = propertiesForBaseElement.get(ROUTING_SEQUENCE_TABLE_KEY);
			if (routingSequence != null && !routingSequence.isEmpty()) {
				AttributeTable routingSequenceTable = deserializeTable(routingSequence);
				// If parsing fails, the result is null and the stored string is returned as read.
				if (routingSequenceTable != null) {
					List<Map<String, String>> tableRows = routingSequenceTable.getTableRows();
					for (Map<String, String> tableRow : tableRows) {

						String branchId = tableRow.get(BRANCH_ID_KEY);
						// For a stored row with order 1 and branchId SequenceFlow_7, a sequence
						// flow SequenceFlow_7 named Route A in this process turns the row into
						// {order=1, branchId=SequenceFlow_7, branchName=Route A}.
						TFlowElement element = getTFlowElementById(process, branchId);
						if ((element != null && element instanceof TSequenceFlow)) {
							TSequenceFlow seqFlow = (TSequenceFlow) element;
							tableRow.put(BRANCH_NAME_KEY, seqFlow.getName());
						} else {
							Log.debug(MessageFormat.format("Sequence flow with id '{0}' not found",	branchId));
						}
					}

					String serializeTable = BaseElementImpl.serializeTable(routingSequenceTable);
					propertiesForBaseElement.put(ROUTING_SEQUENCE_TABLE_KEY, serializeTable);
				}
			}
		}

		return propertiesForBaseElement;
	}

	private Map<String, String> getPropertiesOfBaseElement(TBaseElement tbaseElement, Object process) {

		if (process instanceof TProcess) {
			return super.getPropertiesForBaseElement(tbaseElement, (TProcess) process);
		} else if (process instanceof TSubProcess) {
			return super.getPropertiesForBaseElement(tbaseElement, (TSubProcess) process);
		}

		return Collections.emptyMap();
	}

	/**
	 * Any other process type finds nothing, so every row is logged as not found.
	 */
	private TFlowElement getTFlowElementById(Object process, String branchId) {
		if (process instanceof TProcess) {
			return JAXBUtil.getTFlowElementById((TProcess) process, branchId);
		} else if (process instanceof TSubProcess) {
			return JAXBUtil.getTFlowElementById((TSubProcess) process, branchId);
		}

		return null;
	}

	private AttributeTable deserializeTable(String value) {

		try {
			// The stored value is a run of row elements with no single root, so it is wrapped in
			// one element to be parsed as a document.
			String xml = "<dummy>" + value + "</dummy>";
			DocumentBuilder builder = XMLUtil.newDocumentBuilder();
			Document document = builder.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
			Element root = document.getDocumentElement();
			NodeList rows = root.getChildNodes();
			AttributeTable table = new AttributeTable();
			if (rows != null) {
				for (int i = 0; i < rows.getLength(); i++) {
					Element rowEl = (Element) rows.item(i);
					NodeList cellEls = rowEl.getChildNodes();
					// Rows with fewer than two cells are skipped, and cells from index 2 on are
					// dropped because getId returns null for them;
					// <row><cell>2</cell><cell>SequenceFlow_5</cell></row> yields {order=2,
					// branchId=SequenceFlow_5}.
					if (cellEls != null && cellEls.getLength() >= 2) {
						Map<String, String> row = new HashMap<String, String>();
						for (int j = 0 ; j < cellEls.getLength(); j++) {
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

	private String getId(int j) {
		switch (j) {
		case 0:
			return ORDER_KEY;
		case 1:
			return BRANCH_ID_KEY;

		default:
			break;
		}
		return null;
	}


	/**
	 * Writes one row per table row and one cell per map entry in the order the row map returns
	 * them, skipping branchName; a null table gives an empty string.
	 */
	private String serializeTable(AttributeTable tableValue) {

		StringBuilder builder = new StringBuilder();

		if (tableValue != null) {
			List<Map<String, String>> tableRows = tableValue.getTableRows();
			for (Map<String, String> row : tableRows) {
				Set<Map.Entry<String, String>> entrySet = row.entrySet();
				builder.append("<row>");
				for (Map.Entry<String, String> cell : entrySet) {

					if (!BRANCH_NAME_KEY.equals(cell.getKey())) {
						builder.append("<cell>");
						// Values are XML-escaped so a character such as < inside a cell does not
						// break the markup when deserializeTable parses it back.
						builder.append(StringUtil.escapeXMLChars(cell.getValue()));
						builder.append("</cell>");
					}
				}
				builder.append("</row>");
			}
		}

		return builder.toString();
	}
}
