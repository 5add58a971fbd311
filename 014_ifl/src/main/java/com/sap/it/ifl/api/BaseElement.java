/*
 * Declares what every model element shares: an ID, a name, string properties, table properties,
 * data objects attached under keys, and a BPMN type string.
 */
package com.sap.it.ifl.api;

import java.util.Map;

public interface BaseElement {

	public String getId();

	public String getName();

	public void setName(String name);

	public Map<String, String> getProperties();

	public String getProperty(String key);

	/**
	 * The mode argument chooses between the two values of the enum below.
	 */
	public void setProperties(Map<String, String> props, MODE mode);

	public void setProperty(String key, String value);

	public enum MODE { APPEND_UPDATE, OVERWRITE };

	public void setData(String key, Object data);

	public Object getData(String key);

	public void setTableProperty(String key, AttributeTable tableProp);

	public AttributeTable getTableProperty(String key);

	public String getBPMNType();
}
