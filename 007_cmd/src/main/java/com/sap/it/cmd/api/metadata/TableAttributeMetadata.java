package com.sap.it.cmd.api.metadata;

import java.util.List;

/**
 * An attribute rendered as a table whose columns are attribute references.
 */
public interface TableAttributeMetadata extends AttributeMetadata {

	static enum TableSelectionMode {
		SINGLE,
		MULTI;
	}
	
	/** returns table column attributes for the table */
	public List<AttributeMetadataReference> getColumnAttributes();

	/**
	 * add a column type to table
	 * @param columnType
	 */
	public void addColumn(AttributeMetadataReference columnType);

	public boolean isReorderable();

	public boolean isModifiable();
	
	/**
	 * Kept as a string; the TableSelectionMode values are SINGLE and MULTI.
	 */
	public String getSelectionMode();
	
	public void setSelectionMode(String selectionMode);
	
	public void setModifiable(boolean isModifiable);
	
	public void setReorderable(boolean isReorderable);
	
}
