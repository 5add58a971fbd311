/*
 * Holds an ordered list of rows for a table-valued property, where each row maps column keys to
 * values.
 */
package com.sap.it.ifl.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AttributeTable{

	private List<Map<String, String>> tableRows;

	public AttributeTable(){
		tableRows = new ArrayList<Map<String, String>>();
	}

	public void addTableRow(Map<String, String> rowMap){
		tableRows.add(rowMap);
	}

	/**
	 * Callers get a read-only view that still shows later adds and clears made through this
	 * object.
	 */
	public List<Map<String, String>> getTableRows(){
		return Collections.unmodifiableList(tableRows);
	}

	public void clearRows(){
		tableRows.clear();
	}
}
