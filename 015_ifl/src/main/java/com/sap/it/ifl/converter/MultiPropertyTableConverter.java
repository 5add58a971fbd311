package com.sap.it.ifl.converter;

import com.sap.it.ifl.api.AttributeTable;
import com.sap.it.ifl.api.InvalidIFlowContentException;
import com.sap.it.ifl.impl.BaseElementImpl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Handles tables persisted as several properties, one row per key sharing a base prefix, each
 * value a ";"-separated list of "key:=:value" cells.
 */
public class MultiPropertyTableConverter extends IFlowTablePropertyConverter{
	protected String persistedPropertyKeyBase;
	protected String modelPropertyKey;
	protected String[] persistedColumnKeys;
	
	private final static String COLON = ":";
	private final static String EQUALS = "=";
	private final static String SEMI_COLON = ";"; 
	
	public MultiPropertyTableConverter(String persistedPropKeyBase, String modelPropKey, String[] persistedColumnKeys) {
		this.persistedPropertyKeyBase = persistedPropKeyBase;
		this.modelPropertyKey = modelPropKey;
		this.persistedColumnKeys = persistedColumnKeys;
	}

	
	@Override
	public Map<String, String> toModel(Map<String, String> iflwFileProperties) throws InvalidIFlowContentException {
		Map<String, String> transformedProperties = new HashMap<>();
		
		// sort the rows of the old format persisted property table according to their row number
		// Example: table.Port_0, table.Port_1 ...
		SortedMap<String, Map<String, String>> sortedRows = new TreeMap<>();
		
		// A null key or a null map throws NullPointerException here.
		for ( Map.Entry<String, String> entry : iflwFileProperties.entrySet()) {
			if(entry.getKey() != null && entry.getKey().startsWith(persistedPropertyKeyBase)){
				// Row index is the part after the first "_" that ends or follows the base and is
				// sorted as a string, so "table.Port_10" comes before "table.Port_2"; rows with an
				// equal index overwrite each other.
				String[] propNameParts = entry.getKey().substring(Math.max(0, persistedPropertyKeyBase.length() - 1)).split("_");
				// default row number is 0 , if not specified
				String rowIndex = "0";
				if (1 < propNameParts.length){
					rowIndex = propNameParts[1];
				}
				Map<String, String> deserializedHeaderRow = deserializeOldStyleTableRow(entry.getValue());
				sortedRows.put(rowIndex,deserializedHeaderRow);
			}
			else{
				transformedProperties.put(entry.getKey(), entry.getValue());
			}
		}
		
		// The model key is written only when at least one row was found; no matching keys means no
		// table property at all.
		if(!sortedRows.isEmpty()){
			AttributeTable modelPropertyTable = new AttributeTable();
			for(Map.Entry<String, Map<String, String>> rowEntry:sortedRows.entrySet()){
				modelPropertyTable.addTableRow(rowEntry.getValue());
			}
			String serializedTable = BaseElementImpl.serializeTable(modelPropertyTable);
			transformedProperties.put(modelPropertyKey, serializedTable);
		}
		
		return transformedProperties;
	}

	@Override
	public Map<String, String> fromModel(Map<String, String> modelProperties) throws InvalidIFlowContentException {
		Map<String, String> transformedProperties = new HashMap<>();
		
		for ( Map.Entry<String, String> entry : modelProperties.entrySet()) {
			if(entry.getKey() != null && entry.getKey().equals(this.modelPropertyKey)){
				// transform property name & value
				if(null == entry.getValue() || entry.getValue().trim().isEmpty()){
					// empty values are dropped
					continue;
				}
				else {
					AttributeTable tableProperty = BaseElementImpl.deserializeTable(entry.getValue());

					if(null == tableProperty) {
						throw new InvalidIFlowContentException("Failed to parse value of table property '" + this.modelPropertyKey + "'.");
					}
					
					List<Map<String, String>> tableRows = tableProperty.getTableRows();
					int count = 0;
					for(Map<String, String> map : tableRows){
						
						String serializedValue = serializeOldStyleTableRow(map);
						// Rows are written as base plus a 0-based counter with no separator, for
						// example base "table.Port_" gives table.Port_0, table.Port_1.
						transformedProperties.put(persistedPropertyKeyBase + count, serializedValue);
						
						count++;
					}
				}
			}
			else{
				transformedProperties.put(entry.getKey(), entry.getValue());
			}
		}
		
		return transformedProperties;
	}

	@Override
	protected String getPersistedColumnKey(int column) {
		return persistedColumnKeys[column];
	}

	@Override
	protected String getModelColumnKey(int column) {
		// Model and persisted column keys are the same array, so cells keep their column names
		// across both forms.
		return persistedColumnKeys[column];
	}
	
	@Override
	protected int getNumberOfColumns() {
		return persistedColumnKeys.length;
	}

	protected Map<String, String> deserializeOldStyleTableRow(String tableValue) throws InvalidIFlowContentException{
		Map<String, String> tableRow = new LinkedHashMap<>();
		if(null != tableValue){
			// convert serialized and persisted Map style table into map, which is used in model custom properties

			// old iflw format:
			// PA_ChannelList = PA_Channel:=:OwnParticipant;PA_ServiceEndpoint:=:Deploy;PA_Direction:=:Sender;PA_TransportProtocol:=:SOAP;PA_MessageProtocol:=:Plain XML;
			
			String[] columns = tableValue.split(";");
			
			
			if(columns.length != getNumberOfColumns()) {
				// invalid string representation of the table
				throw new InvalidIFlowContentException("Failed to parse value of table property '" + this.persistedPropertyKeyBase + "'. Number of columns doesn't match.");
			}
			
			for (int i = 0; i < columns.length; i++) {
				// "Col:=:value" splits into three tokens and "Col:=:" into two, the empty value; a
				// value holding ":" stays whole in the third token, one trailing ":" is dropped.
				String[] tokens = columns[i].replaceFirst(":$", "").split(":", 3);
				String key = null;
				String value = null;
				if(tokens.length == 3) {
					key = tokens[0];
					value = tokens[2];
				}
				else if(tokens.length == 2){
					key = tokens[0];
					value = "";
				}
				// Columns must appear in the exact order of persistedColumnKeys, not just be
				// present.
				if(key == null || !key.trim().equals(getPersistedColumnKey(i))) {
					throw new InvalidIFlowContentException("Failed to parse value of table property '" + this.persistedPropertyKeyBase + "'. Invalid key '" + (null == key ? "null" : key) + "' expected '" + getPersistedColumnKey(i) + "'.");
				}
				
				tableRow.put(getModelColumnKey(i),value);
			}
		}
		
		return tableRow;
	}
	
	protected String serializeOldStyleTableRow(Map<String, String> row) throws InvalidIFlowContentException{
		StringBuilder builder = new StringBuilder();
		
		if(null != row) {
	
			if(row.size() != getNumberOfColumns()) {
				// invalid map representation of the table row
				throw new InvalidIFlowContentException("Failed to render value of table property '" + this.modelPropertyKey + "'. Number of columns doesn't match.");
			}
			
			// Yields for example "A:=:x:;B:=:y"; the separator is ":;" and nothing follows the
			// last cell.
			for (int i = 0; i < getNumberOfColumns(); i++) {
				String strCellValue = row.get(getModelColumnKey(i));
				if(null == strCellValue){
					strCellValue = "";
				}
				if(0 < i){
					builder.append(COLON + SEMI_COLON);
				}
				builder.append(getPersistedColumnKey(i) + COLON + EQUALS + COLON + strCellValue);
			}
		}
		return builder.toString();
	}
}
