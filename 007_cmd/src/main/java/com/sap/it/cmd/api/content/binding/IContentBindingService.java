package com.sap.it.cmd.api.content.binding;

import java.util.Map;

/**
 * The service will provide operations based on type of service registered.
 */
public interface IContentBindingService  {
	
	/**
	 * Keys expected in the param map passed to getAttribute.
	 */
	public static final String ELEMENT_ID = "elementId";
	public static final String SRC_ATTRIBUTE_ID = "srcAttributeId";
	public static final String SRC_ATTRIBUTE_PATH = "srcAttributePath";

	/**
	 * Get the name of the operation implemented with this service.
	 * 
	 * @return name of the operation
	 */
	public String getContentBindingServiceName();

	/**
	 * Execute the operation and get the attribute.
	 * 
	 * @param param	Parameters required by the operation to get the attribute
	 * @param messageContent Message content to be used for binding
	 * @return The attribute of a supported type.
	 * @throws ContentBindingException
	 */
	public Object getAttribute(Map<String,String> param, byte[] messageContent) throws ContentBindingException;	
}
