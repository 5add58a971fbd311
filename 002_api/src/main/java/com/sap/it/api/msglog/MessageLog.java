package com.sap.it.api.msglog;

import java.util.Date;

/**
 * The message processing log of one message, as seen by scripts and adapters.
 */
public interface MessageLog {

	/**
	 * The setters take boxed types, so null can be passed to any of them.
	 */
	void setStringProperty(String name, String value);

	void setIntegerProperty(String name, Integer value);

	void setLongProperty(String name, Long value);

	void setBooleanProperty(String name, Boolean value);

	void setFloatProperty(String name, Float value);

	void setDoubleProperty(String name, Double value);

	void setDateProperty(String name, Date value);

	void addAttachmentAsString(String name, String text, String mediaType);

	void addCustomHeaderProperty(String name, String value);
}
