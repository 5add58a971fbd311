package com.sap.it.cmd.api.metadata;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Describes one configurable attribute of a component: type, limits, labels and help service.
 */
public interface AttributeMetadata {

	/**
	 * Set unique key for the attribute key.
	 * 
	 * @param attributeKey
	 */
	public void setAttributeKey(String attributeKey);
	
	/**
	 * Unique key for the attribute within an Integration Flow Component.
	 * 
	 */
	public String getAttributeKey();
	
	public boolean isAutoGenerate();
	
	public String getPrefix();
	
	public String getDefaultValue();
	
	public List<FixedValue> getFixedvalues();

    /**
     * Fixed values can also be given in groups, each with its own sorting and edit condition.
     */
    public List<FixedValueGroup> getFixedvalueGroups();  
	
	public String getDataType();
	
	/**
	 * getLength is the maximum length and getMinLength the lower bound.
	 */
	public int getLength();
	
	public int getMinLength();
	
	public boolean isMandatory();
	
	public boolean isExternalizable();
	
	public boolean isPassword();
	
	public String getLabel(String locale);
	
	/**
	 * Sets the label of this attribute for the given locale.
	 * 
	 * @param locale : Current locale of Java
	 */
	public void setLabel(String locale, String label);
	
	/**
	 * <p>This field takes name of the help service to be invoked for this attribute
	 * to display the help service page.</p> 
	 * 
	 */
	public String getHelpServiceName();
	
	/**
	 * <p>Condition for help service rendering.</p>
	 */
	public Condition getHelpServiceCondition();
	
	public void setHelpServiceCondition(Condition helpServiceCondition);
	
	/**
	 * Map contains query attributes which is used for help service.
	 */
	public Map<String,String> getHelpServiceQueryAttributes();

	
	public void setAutoGenerate(boolean autoGenerate);
	
	public void setPrefix(String prefix);
	
	
	public void setDefaultValue(String defaultValue);
	
	
	public void setFixedValues(List<FixedValue> fixedValues);
	
	/**
	 * Appends to the groups rather than replacing them.
	 */
	public void addFixedValuesGroup(FixedValueGroup fixedValueGroup);

	
	public void setDataType(String dataType);
	
	
	public void setMinLength(int minLength);
	
	
	public void setLength(int length);
	
	
	public void setMandatory(boolean mandatory);
	
	
	public void setExternalizable(boolean externalizable);
	
	
	public void setPassword(boolean password);	
	
	public void setHelpServiceName(String helpServiceName);
	
	public void setHelpServiceQueryAttributes(Map<String,String> helpServiceQueryAttributes);
	
	/**
	 * Indicate whether this attribute is a multiline text or not.
	 * 
	 */
	public boolean isMultiLine();
	
	/**
	 * Get the multiline object
	 */
	public MultiLine getMultiLine();
	
	public void setMultiLine(MultiLine multiLine);
	
	public boolean isReadOnly();

	public void setReadOnly(boolean readOnly);
	
	/**
	 * Behaviors such as SecureAlias, tested with hasBehavior.
	 */
	public Collection<AttributeBehavior> getBehaviors();
	
	public void setBehaviors(Collection<AttributeBehavior> behaviors);

	/**
	 * <p>Used to check if the Metadata Object includes any BehaviorType specified 
	 * as parameter.</p>
	 * 
	 * @param behavior {@link AttributeBehavior} to be checked in metadata.
	 * @return <code>TRUE</code> if BehaviorType is specified for metadata,
	 * 			<code>FALSE</code> otherwise.
	 */
	public boolean hasBehavior(AttributeBehavior behavior);	
}
