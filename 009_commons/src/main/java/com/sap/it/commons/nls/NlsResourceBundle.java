package com.sap.it.commons.nls;

/**
 * The NLS ResourceBundle internal interface.
 *
 */
public interface NlsResourceBundle {
	
	
	/**
	 * Gets the localized string from the id in the ResourceBundle.
	 * 
	 * @param id The id of the message. Must not be <code>null</code>.
	 * 
	 * @return The message string. Never <code>null</code>. Might be the empty string.  
	 */
	public String getLocalizedMessage(String id);
	
	
	/**
	 * Uses java.text.MessageFormat to used the placeholders with the provide arguments.  
	 * 
	 * @param id The id of the message. Must not be <code>null</code>.
	 * @param arguments The arguments for the String-formating.
	 * @return The message string. Never <code>null</code>. Might be the empty string.
	 * 
	 */
	public String getFormatedLocalizedMessage(String id, Object... arguments);
}
