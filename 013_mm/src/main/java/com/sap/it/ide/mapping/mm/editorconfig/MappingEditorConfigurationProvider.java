package com.sap.it.ide.mapping.mm.editorconfig;

import org.eclipse.core.resources.IFile;

/**
 * 
 * {@link MappingEditorConfigurationProvider} provides static configurations for Mapping Editor
 *
 */
public interface MappingEditorConfigurationProvider {
	
	/**
	 * Expected to be called only for a resource for which canHandle returned true.
	 */
	public MappingEditorConfiguration getConfiguration(IFile resource);
	
	public boolean canHandle(IFile resource);

}
