/*
 * Maps the scope column of a write-variables step's "variable" table between "true"/"false" and
 * "global"/"local", and sets fixed expire, encrypt and visibility values on persist. The
 * constructor adds a five-column row/cell converter for that table to the inherited converter
 * list. handlePersistence turns "true"/"false" into "global"/"local" before delegating to the base
 * handler. getProperties takes the map the base class returns and deserializes the table, maps the
 * scopes back and reserializes it.
 */
package com.sap.it.ifl.persistence;

import com.sap.it.ifl.api.AttributeTable;
import com.sap.it.ifl.api.BaseElement;
import com.sap.it.ifl.api.IntegrationFlow;
import com.sap.it.ifl.api.InvalidIFlowContentException;
import com.sap.it.ifl.converter.RowCellTablePropertyConverter;
import com.sap.it.ifl.impl.BaseElementImpl;
import com.sap.it.ifl.util.IFlowContentConstants;

import java.util.List;
import java.util.Map;

import org.omg.spec.bpmn._20100524.model.Definitions;
import org.omg.spec.bpmn._20100524.model.TBaseElement;

public class WriteVariablesPersistenceHandler extends ElementPersistenceHandlerWithConverters {
	
	public WriteVariablesPersistenceHandler(){
		super();
		iflowTableConverters.add(new RowCellTablePropertyConverter("variable", new String[]{"name","datatype","type",
				"value","scope"}));
	}
	
	@Override
	public void handlePersistence(BaseElement flowStep, TBaseElement tBaseElement, IntegrationFlow iflow,
			Definitions iflowBPMNModel) throws InvalidIFlowContentException {
		if (flowStep != null && tBaseElement != null && flowStep.getProperties() != null) {
			// Setting default expire, encrypt and visibility values
			flowStep.setProperty("expire", IFlowContentConstants.EXPIRE_VALUE);
			flowStep.setProperty("encrypt", Boolean.TRUE.toString());
			flowStep.setProperty("visibility", "local");
			
			AttributeTable variableTableData = flowStep.getTableProperty("variable");
			if (variableTableData != null) {
				updateWriteVariablesScopeFromModel(variableTableData);
				flowStep.setTableProperty("variable", variableTableData);
			}
		}
		
		super.handlePersistence(flowStep, tBaseElement, iflow, iflowBPMNModel);
	}
	
	@Override
	public Map<String, String> getProperties(Map<String, String> properties) {
		Map<String, String> modifiedProperties = super.getProperties(properties);
		if (modifiedProperties != null) {
			String variableData = modifiedProperties.get("variable");
			// A missing or empty variable value is returned as is, with no deserialization.
			if(variableData  != null && !variableData.isEmpty()) {
				AttributeTable variableTableData = BaseElementImpl.deserializeTable(variableData);
				updateWriteVariablesScopeFromIflow(variableTableData);
				variableData = BaseElementImpl.serializeTable(variableTableData);
				modifiedProperties.put("variable", variableData);
			}	
		}
		return modifiedProperties;
	}
	
	
	/**
	 * Only the exact string "true" maps to global; "false", null, a missing scope or anything else
	 * becomes local.
	 */
	private void updateWriteVariablesScopeFromModel(AttributeTable variableTableData) {
		List<Map<String, String>> rows = variableTableData.getTableRows();
		for (Map<String, String> row : rows) {
			String scope = row.get("scope");
			if("true".equals(scope)) {
				row.put("scope", "global");
			} else {
				row.put("scope", "local");
			}
		}
	}
	
	/**
	 * Inverse of the method above: only "global" yields "true", so "local" or a missing scope
	 * reads back as "false". A stored "TRUE" therefore becomes local on persist and "false" on
	 * read.
	 */
	private void updateWriteVariablesScopeFromIflow(AttributeTable variableTableData) {
		List<Map<String, String>> rows = variableTableData.getTableRows();
		for (Map<String, String> row : rows) {
			String scope = row.get("scope");
			if("global".equals(scope)) {
				row.put("scope", "true");
			} else {
				row.put("scope", "false");
			}
		}
	}
}
