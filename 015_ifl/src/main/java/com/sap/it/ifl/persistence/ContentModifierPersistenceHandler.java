package com.sap.it.ifl.persistence;

import com.sap.it.ifl.api.AttributeTable;
import com.sap.it.ifl.api.BaseElement;
import com.sap.it.ifl.api.IntegrationFlow;
import com.sap.it.ifl.api.InvalidIFlowContentException;
import com.sap.it.ifl.impl.BaseElementImpl;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.omg.spec.bpmn._20100524.model.Definitions;
import org.omg.spec.bpmn._20100524.model.TBaseElement;

/**
 * Flattens the header and property tables into numbered single-line properties for storage and
 * rebuilds them when reading.
 */
public class ContentModifierPersistenceHandler extends BaseElementPersistenceHandler {

	/**
	 * This method will be overriding to handle header and properties table separately;
	 * each row of header/property table will be condensed in a single property key value 
	 * pair in the iflow property list section.
	 * 
	 * in reverse traversal of iflow properties, all such keys will be read as a group of 
	 * key value pairs and will be inflated into a header/property table back again.  
	 */
	@Override
	public void handlePersistence(BaseElement flowStep,
			TBaseElement tBaseElement, IntegrationFlow iflow,
			Definitions iflowBPMNModel) throws InvalidIFlowContentException {

		if (flowStep != null) {
			Map<String, String> contentModifierProperties = new HashMap<String, String>();

			Map<String, String> properties = flowStep.getProperties();
			// A null property map makes this loop throw a NullPointerException before the base
			// handler runs.
			Set<Map.Entry<String, String>> entrySet = properties.entrySet();

			for (Map.Entry<String, String> entry : entrySet) {
				if (entry != null) {
					if ("headerTable"
							.equalsIgnoreCase(entry.getKey())) {
						// table related handling code
						// iterate through table and create a line
						AttributeTable tableProperty = flowStep
								.getTableProperty("headerTable");

						// Rows become HEADER_0, HEADER_1 and so on in table order; the table key
						// itself is dropped from the stored properties.
						List<Map<String, String>> tableRows = tableProperty
								.getTableRows();
						int count = 0;
						for (Map<String, String> map : tableRows) {
							String headerValue = serialize(map);
							contentModifierProperties.put(
									"HEADER_" + count,
									headerValue);
							++count;
						}

					} else if ("propertyTable"
							.equalsIgnoreCase(entry.getKey())) {
						// table related handling code
						// iterate through table and create a line
						AttributeTable tableProperty = flowStep
								.getTableProperty("propertyTable");
						// Property rows use the lowercase prefix property_, which getProperties
						// matches case-sensitively.
						List<Map<String, String>> tableRows = tableProperty
								.getTableRows();
						int count = 0;
						for (Map<String, String> map : tableRows) {
							String propertyValue = serialize(map);
							contentModifierProperties.put(
									"property_"+ count,
									propertyValue);
							++count;
						}
					} else {
						// other than table type properties put as it is
						contentModifierProperties.put(entry.getKey(),
								entry.getValue());

					}
				}
			}
			// OVERWRITE replaces the element's properties with the flattened map before the base
			// class persists them.
			flowStep.setProperties(contentModifierProperties,
					BaseElement.MODE.OVERWRITE);
		}
		
		super.handlePersistence(flowStep, tBaseElement, iflow,iflowBPMNModel);

	}

	/**
	 * This method will be overriding to handle header and properties table separately;
	 * each header/property row stored as a single property key value pair is collected
	 * into the header or property table again.
	 * 
	 * The header and property rows are collected in tree maps to keep them ordered by row number,
	 * all other properties are taken over as they are.
	 * The serialized header and property tables are then added to the returned properties.
	 */
	@Override
	public Map<String, String> getProperties( Map<String, String> properties  ){

		Map<String, String> propertiesForContentModifier = new HashMap<String, String>();
		Set<Map.Entry<String, String>> entrySet = properties.entrySet();

		AttributeTable headerTable = new AttributeTable();
		AttributeTable propertyTable = new AttributeTable();
		
		// Keys are ordered by their row number: of two keys with the same prefix the shorter one has
		// the smaller number, so HEADER_2 sorts before HEADER_10.
		Comparator<String> byRowNumber = Comparator.comparing(String::length).thenComparing(String::compareTo);
		Map<String, String> headerMap = new TreeMap<String, String>(byRowNumber); 
		Map<String, String> propertyMap = new TreeMap<String, String>(byRowNumber); 


		for (Map.Entry<String, String> entry : entrySet) {
			if (entry != null && entry.getKey() != null) {
				// Keys are sorted by prefix only; any stored key that starts with HEADER_ or
				// property_ is treated as a table row.
				if(entry.getKey().startsWith("HEADER_")){
					headerMap.put(entry.getKey(), entry.getValue());
				}else if(entry.getKey().startsWith("property_")){
					propertyMap.put(entry.getKey(), entry.getValue());
				}else{
					propertiesForContentModifier.put(entry.getKey(), entry.getValue());

				}
			}
		}
		
		// as a part of update process we are updating the data structures for header and properties
		updateTableForHeadersAndProperties(headerMap, headerTable);
		updateTableForHeadersAndProperties(propertyMap, propertyTable);
		
		// creating the attribute table serialized string for header and property 
		String serializeHeaderTable = BaseElementImpl.serializeTable(headerTable);
		// Both tables are always added, even when empty, so the result always contains headerTable
		// and propertyTable.
		propertiesForContentModifier.put("headerTable",
				serializeHeaderTable);
						
		String serializePropertyTable = BaseElementImpl.serializeTable(propertyTable);
		propertiesForContentModifier.put("propertyTable",
				serializePropertyTable);
				
		return propertiesForContentModifier;
	}
	
	private static final String COLON = ":";
	/**
	 * The row separator is ":;" and the key/value separator is ":=:", so a row reads like
	 * Name:=:foo:;Type:=:bar:;...
	 */
	private static final String SEPERATOR = COLON + ";";
	private static final String EQUALS = "=";
	private static final String VALUE_SEPERATOR = COLON + EQUALS + COLON;
	private static final String SEMI_COLON = ";";
	
	/**
	 * Serializes a single row of a header/property table into one string.
	 * 
	 * @param map
	 * @return
	 */
	public static String serialize(Map<String, String> map) {
		if (map != null) {
			StringBuilder serializedValue = new StringBuilder();
			String action = map.get("Action");
			// Action is written only when present; Name, Type, Datatype and Value are always
			// written, with the text "null" when missing.
			if (action != null) {
				serializedValue
						.append("Action"
								+ VALUE_SEPERATOR + action + COLON
								+ SEMI_COLON);
			}
			String name = map.get("Name");
			serializedValue.append("Name" + VALUE_SEPERATOR
					+ name + COLON + SEMI_COLON);
			String type = map.get("Type");
			serializedValue.append("Type" + VALUE_SEPERATOR
					+ type + COLON + SEMI_COLON);
			String dataType = map.get("Datatype");
			serializedValue.append("Datatype" + VALUE_SEPERATOR
					+ dataType + COLON + SEMI_COLON);
			String value = map.get("Value");
			serializedValue
					.append("Value" + VALUE_SEPERATOR
							+ value + COLON + SEMI_COLON);
			String defaultValue = map.get("Default");
			if(null==defaultValue){
				defaultValue="";
			}
			// Default is last and has no trailing separator; a missing Default is written as an
			// empty value.
			serializedValue
					.append("Default" + VALUE_SEPERATOR
							+ defaultValue);
			
			return serializedValue.toString();

		}
		return "";
	}
	
	/**
	 * Dive into the serialized row to set the columns for header and property rows.
	 * 
	 * Any errored data will not lead to any exception; a row with fewer than four
	 * columns gives an empty map.
	 * 
	 * @param tableValue
	 * @return
	 */
	public static Map<String, String> deserialize(String tableValue){
		Map<String, String> tableRow  = new HashMap<String, String>();

		if(tableValue!=null){
			// split takes a regex, but ":;" has no special characters, so it matches the literal
			// text; a value that contains ":;" or ":=:" breaks up the row.
			String tempString[]= tableValue.split(SEPERATOR);
			
			// At least four fields are required; since Name, Type, Datatype and Value are always
			// written, any row made by serialize qualifies.
			if(tempString.length>=4){ 
		
				for (String s : tempString) {
					String[] s1 = s.split(VALUE_SEPERATOR);
					
					String key = null;
					String value = null;
					
					if(s1.length==2){
						key = s1[0];
						value = s1[1];
					}else if(s1.length==1){
						key = s1[0];
						value="";
					}

					// Fields with more than one ":=:" leave the key null and are skipped, as are
					// blank keys.
					if (key != null && !key.trim().equals("")) {
						tableRow.put(key, value);
					}
				}
			}
			
			
		}
		
		return tableRow;
	}
	
	private static void updateTableForHeadersAndProperties(Map<String, String> map, AttributeTable table){
		for (Map.Entry<String, String> entry : map.entrySet()) {
			Map<String, String> deserializedMap = deserialize(entry.getValue());
			table.addTableRow(deserializedMap);
		}
	}

}
