package com.sap.it.cmd.api.metadata;

/**
 * Links one attribute metadata to a group, with validation and edit condition on that use.
 */
public interface AttributeMetadataReference {
		
	/**
	 * Set the validation error message for this Attribute if 
	 * validation fails.
	 * 
	 * @param validationErrorMessage : error message 
	 */
	public void setValidationErrorMessage(String validationErrorMessage);
	
	public void setDescriptionMessage(String description);
	
	public String getValidationErrorMessage();
	
	public String getDescriptionMessage();
	
	public AttributeMetadata getAttributeMetadata();
	
	public void setAttributeMetadata(AttributeMetadata attributeMetadata);
	
	public AttributeGroup getAttributeGroup();
	
	public void setAttributeGroup(AttributeGroup attributeGroup);
	
	public String getKey();

	/**
	 * Regex that a value must match for this reference.
	 */
	public String getRegexValueConstraint();

	public void setRegexValueConstraint(String regexValueConstraint);	
	
	/**
	 * To set edit condition.
	 */
	public void setEditCondition(Condition editCondition);
	
	/**
	 * Get edit condition.
	 */
	public Condition getEditCondition();
}
