/*
 * Whether multi-line text entry is enabled, and its row count.
 */
package com.sap.it.cmd.api.metadata;

public interface MultiLine {

	public boolean isEnabled();
	
	public void setEnabled(boolean enabled);

	public int getRows();

	public void setRows(int rows);

}
