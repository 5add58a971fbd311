package com.sap.it.cmd.api.metadata;

import java.util.List;
import java.util.Map;

/**
 * Full metadata of one component: identity, attributes, content, variants and extensions.
 */
public interface ComponentMetadata {
	
	/**
	 * @return Component Id (ID used to lookup getComponentFromPropMap)
	 */
	public String getComponentId();
	
	/**
	 * @return Component Type
	 */
	public String getComponentType();
	
	/**
	 * @return Name of the component
	 */
	@Deprecated
	public String getComponentName();
	
	/**
	 * @return Name used for display purposes 
	 */
	public String getComponentDisplayName();
	
	/**
	 * Get the description for given locale.
	 * 
	 * @param locale
	 * @return Returns the description for given locale string
	 */
	public String getDescription(String locale);
	
	/**
	 * @return Metadata Version
	 */
	public String getMetadataVersion();
	
	/**
	 * Sets the metadata version to the given string
	 * @param metadataVersion
	 */
	public void setMetadataVersion(String metadataVersion);

	/**
	 * Whether metadata checks apply to this component.
	 */
	public boolean isCMDChecksEnabled();
	
	public boolean isExtension();
	
	public boolean isFinal();
	
	/**
	 * checks if the component preserves payload for the given component config properties.
	 * @param componentConfigProperties
	 * @return true if this component preserves the payload, false if not.
	 */
	public boolean preservesPayload(Map<String,String> componentConfigProperties);
	
	/**
	 * Request/response components also carry response output content.
	 */
	public boolean isRequestResponse();

	/**
	 * @return returns the attachment behavior modification of this component on attachments
	 */
	public String getAttachmentBehavior();
	
	/**
	 * 
	 * @return Variants map
	 */
	public Map<String,ComponentMetadata> getVariantsMap();

    /**
     * 
     * @return Latest Variants map
     */
    public Map<String,ComponentMetadata> getLatestVariantsMap();

    /**
     * 
     * @return Map of controller extensions 
     */
    public Map<String,ComponentMetadata> getExtensions();
	
	/**
	 * the input content of this component
	 * @param componentConfigProperties
	 * @return the input content metadata
	 */
	public ContentMetadata getInputContent(Map<String,String> componentConfigProperties);
	
	/**
	 * the output content (payload) of this component
	 * @param componentConfigProperties
	 * @return the content reference
	 */
	public ContentMetadata getOutputContent(Map<String,String> componentConfigProperties);
	
	/**
	 * the response output content (payload) of this component, if it's a request/response component.
	 * @param componentConfigProperties
	 * @return the content reference
	 */
	public ContentMetadata getResponseOutputContent(Map<String,String> componentConfigProperties);

	/**
	 * @return Return a list of attribute group
	 */
	public List<AttributeGroup> getAttributeGroupsList();
    
	/**
	 * @return list of additional metadata
	 */
	public List<NameValuePair> getAdditionalMetadata();
	
	/**
	 * Replaced by getAllowedHeadersList, which holds plain header names.
	 */
	@Deprecated
	public List<NameValuePair> getAllowedHeaders();
	
	public List<String> getAllowedHeadersList();
	
	public List<NameValuePair> getManifestEntries();
    
	public void setComponentId(String id);
	
	public void setComponentType(String type);
	
	public void setComponentName(String name);
	
	public void setInputContent(ContentMetadata inputContent);
	
	public void setOutputContent(ContentMetadata outputContent);
	
	public void setResponseOutputContent(ContentMetadata responseOutputContent);
	
	public void setExtension(boolean isExtension);
	
	public void setFinal(boolean isFinal);
	
	public void setPreserves(boolean preserves);
	
	public void setRequestResponse(boolean isRequestResponse);
	
	public void setAttachmentBehavior(String attachmentBehavior);
	
	public void setVariantsMap(Map<String, ComponentMetadata> variantsMap);
	
	public void setExtensions(Map<String, ComponentMetadata> extensionsList);
	
	public void setAttributesGroupsList(List<AttributeGroup> attributeGroupsList);
	
	public void setAdditionalMetadata(List<NameValuePair> additionalMetadata);
	
	@Deprecated
	public void setAllowedHeaders(List<NameValuePair> allowedheader);
	
	public void setAllowedHeadersList(List<String> allowedheader);
	
	public void setManifestEntries(List<NameValuePair> manifestEntries);
	
	/**
	 * Returns the attribute metadata for the given attribute key.
	 * @param attribute
	 */
	public AttributeMetadata getAttributeMetadata(String attribute);
	
	/**
	 * The condition under which the payload is preserved.
	 */
	public PreserverConstraint getPreserverConstraint();
	
	public void setPreserverConstraint(PreserverConstraint preserverConstraint);

	public void setRuntimeComponentBaseUri(String baseURI);

	public String getRuntimeComponentBaseUri();
	
	public void setFirstUriPart(String firstUriPart);
	
	public String getFirstUriPart();
	
	public boolean isDefaultGenerator();
	
	public void setDefaultGenerator(boolean defaultGenerator);
	
	public void setSupportsPolling(boolean b);
	
	public boolean isSupportsPolling();
	
	public void setUseDefaultScheduler(boolean b); 

	public boolean isUseDefaultScheduler();
	/**
	 * this list of reference correspond to the ID present in getComponent(id) of ComponentMetadataManager 
	 * @return referenced ids
	 */
	public List<String> getReferencedComponents();	
	
	public void setComponentDisplayName(String name);
	
	public String getGenerationTag();
	
	public void setGenerationTag(String generationTag);
	
	/**
	 * Attribute metadata keyed by attribute key.
	 */
	public Map<String, AttributeMetadata> getAttributeMap();
	
}
