/*
 * Declares the registry through which component metadata is loaded from streams or objects,
 * registered by component ID, looked up and unregistered. Lookups select by ID, by type, sub-type
 * and variant name, or by a map of configuration properties, with boolean options for latest-only
 * results and variants. It also serves content streams by content ID, and fixed value groups for
 * an element's attribute.
 */
package com.sap.it.cmd.api;

import com.sap.it.cmd.api.metadata.ComponentMetadata;
import com.sap.it.cmd.api.metadata.FixedValueGroup;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface ComponentMetadataManager {
	
	/**
	 * Component categories that callers pass to the ID queries, and to the four-argument
	 * getComponent as the sub-type.
	 */
	public static enum ComponentType{
		Adapter,
		Flowstep,
		IFlow, 
		FlowElement,
		Extension
	}
	
	public static enum AttachmentBehaviorType{
	    Modify,
	    Preserve,
	    Drop
	}

	public List<String> getAllComponentTypes();

	public List<String> getAllComponentIDs(ComponentType componentType,boolean includeVariants);
	
	public List<String> getAllVariantComponentIDs(ComponentType componentType);

	public List<ComponentMetadata> getAllComponents();
	
	public List<ComponentMetadata> getComponents(String componentId);
	
	public ComponentMetadata getComponent(String componentId);
	
	public ComponentMetadata getComponent(String componentId, String componentType,ComponentType subType,String variantName);
	
	public ComponentMetadata getComponent(String componentId,String componentType);
	
	
	public ComponentMetadata getComponentFromPropMap(Map<String,String> configIds,String componentType,boolean latestOnly);
	public ComponentMetadata getComponentFromPropMap(Map<String,String> configIds,String componentType,boolean latestOnly,boolean sendProcessVariants);
	
	@Deprecated
	public void loadComponentMetadata(InputStream cmdInputStream); // registers an input stream as component metadata
	
	public void registerComponentMetadata(String componentId,ComponentMetadata componentMetadata); // registers component metadata against the given componentId
	
	public void registerComponentMetadata(InputStream cmdInputStream); // registers an input stream as component metadata

	public boolean unregisterComponentMetadata(String componentId);
	
	public InputStream getContentStream(String contentID);
	
	public List<FixedValueGroup> getFixedValueGroupForAttribute(String elementId, String attributeKey);
	
	public ComponentMetadata getComponentMetadataFromStream(InputStream in);

}
