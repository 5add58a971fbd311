package com.sap.it.ide.mapping.mm.editorconfig;

import java.util.Collections;
import java.util.List;

/**
 * 
 * {@link MappingEditorConfiguration} provides static configurations for Mapping Editor
 *
 */
public class MappingEditorConfiguration {

	private boolean allowMessageReselection;
	
	private List<String> unsupportedFunctions;
	
	private boolean openWithDefinition;
	
	/**
	 * Defaults: reselection allowed, definition not opened; the unsupported function list starts
	 * null and reads back as empty.
	 */
	public MappingEditorConfiguration() {
		allowMessageReselection = true;
		openWithDefinition = false;
	}

	/**
	 * Sets whether message can be reselected. Default value is true.
	 * @param allowMessageReSelection
	 */
	public void setAllowMessageReselection(boolean allowMessageReSelection){
		this.allowMessageReselection = allowMessageReSelection;
	}
	
	/**
	 * Retrieves whether message can be reselected. Default value is true.
	 * @return allowMessageReSelection allowMessageReSelection
	 */
	public boolean allowMessageReSelection(){
		return this.allowMessageReselection;
	}
	
	/**
	 * Sets the functions to be disabled in library panel
	 * @param unsupportedFunctions
	 */
	public void setUnSupportedFuntions(List<String> unsupportedFunctions){
		// The list is kept by reference, so later changes by the caller show through the getter.
		this.unsupportedFunctions = unsupportedFunctions;
	}
	
	/**
	 * Retrieves the list of functions disabled in library panel
	 * Always returns an unmodifiable list eg. using Collections.unmodifiableList()
	 * @return unsupportedFunctions
	 */
	public List<String> getUnSupportedFuntions(){
		// A null list reads as an empty list; otherwise a read-only view of the stored list is
		// returned, not a copy.
		return unsupportedFunctions == null ? Collections.<String>emptyList() : Collections.unmodifiableList(this.unsupportedFunctions);
	}

	/**
	 * Sets whether to open definition in Eclipse Service Mapping Editor
	 * @param openWithDefinition
	 */
	public void setOpenWithDefinition(boolean openWithDefinition) {
		this.openWithDefinition = openWithDefinition;
	}


	/**
	 * Retrieves whether definition to be open in Service Mapping Eclipse Editor. Default value is false.
	 * @return boolean
	 */
	public boolean openWithDefinition() {
		return this.openWithDefinition;
	}
	
}
