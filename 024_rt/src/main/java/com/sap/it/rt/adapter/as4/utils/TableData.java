package com.sap.it.rt.adapter.as4.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of a table option ({@code <row><cell id="...">value</cell></row>}).
 */
public class TableData {

	/**
	 * Rows keep the order they were added in; getRow throws for an index outside 0 to
	 * getRowCount() - 1.
	 */
	private final List<Row> rows = new ArrayList<>();

	public int getRowCount() {
		return rows.size();
	}

	public Row getRow(int index) {
		return rows.get(index);
	}

	void addRow(Row row) {
		rows.add(row);
	}

	/** The cell values of one row by cell id. */
	public static class Row {
		private final Map<String, String> fields = new HashMap<>();

		public String getFieldValue(String id) {
			return fields.get(id);
		}

		/**
		 * Setting an id again replaces its value.
		 */
		void setFieldValue(String id, String value) {
			fields.put(id, value);
		}
	}
}
