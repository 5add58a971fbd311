package com.sap.it.ide.mapping.mm;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;

/**
 * 
 * {@link MessageMappingBuilder} encapsulates methods to build a mapping definition and mapping resources
 */
public interface MessageMappingBuilder {

	/**
	 * Adds a reference from an external folder 
	 */
	public void setResourceRef(String resourceName, IFolder resourceRef);
	
	/**
	 * Sets the description of message mapping artifact
	 */
	public void setDescription(String desc);
	
	/**
	 * Sets the source artifact of message mapping
	 * @param inputArtifact
	 */
	public void setSourceMessage(IFile inputArtifact, String messageNS, Map<String, String> inputProperties);
	
	/**
	 * Sets the target artifact of message mapping
	 * @param outputArtifact
	 */
	public void setTargetMessage(IFile outputArtifact, String messageNS, Map<String, String> outputProperties);
	
	/**
	 * <p>Builds the mapping artifact using the information. Any missing information will cause an exception</p>
	 * @return MessageMappingBuildResult
	 * @throws MessageMappingBuilderException with an error code
	 */
	public MessageMappingBuildResult build() throws MessageMappingBuilderException;

	/**
	 * Sets the properties of Message Mapping
	 * @param properties
	 */
	public void setProperties(Map<String, String> properties);
}
