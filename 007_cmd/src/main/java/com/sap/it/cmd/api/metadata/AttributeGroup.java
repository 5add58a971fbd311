/*
 * Describes a node in a tree of attribute groups, with an ID, a label per locale, a parent, child
 * groups and the attribute references it contains. References can be fetched as a plain list, per
 * locale, or as a separately settable ordered list.
 */
package com.sap.it.cmd.api.metadata;

import java.util.List;

public interface AttributeGroup {
	
/**
 * Attribute Group Label 
 */
	public String getAttributeGroupLabel(String locale);
	
	public void setAttributeGroupLabel(String locale, String atgroupLabel);
	
	public String getGroupId(); 

	public AttributeGroup getParentGroup();
	
	public List<AttributeGroup> getAttributeGroups();
	
	public List<AttributeMetadataReference> getAttributeMetadataReferences();
	
	public List<AttributeMetadataReference> getAttributeMetadataReferences(String locale);
	
	public void setGroupId(String groupId);
	
	public void setParentGroup(AttributeGroup parentGroup); 
	
	public void setAttributeGroupsList(List<AttributeGroup> thisAttributeGroupsList);
	
	public void setAttributeMetadataReferences(List<AttributeMetadataReference> thisAttributeMetadataReferences);
	
	public String getDescriptionMessage();
	
	public List<AttributeMetadataReference> getAllAttributeMetadataReferencesInOrder();
	
	public void setAllAttributeMetadataReferencesInOrder(List<AttributeMetadataReference> inOrder);
	
}
