/*
 * Finds the builder contributed to the "com.sap.it.ide.mapping.mm.builder" extension point and
 * returns a MessageMappingBuilder built from it. The first lookup stores a configuration element
 * in a static field. Each later call asks that element to create an object from its "class"
 * attribute. Callers get null when nothing is registered or creation fails.
 */
package com.sap.it.ide.mapping.mm;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

/**
 * 
 * Reads the handler registered to extension point "com.sap.it.ide.mapping.mm.builder"
 *
 */
public class BuilderProvider {

	/**
	 * Holds the first configuration element found across all extensions. It stays null while none
	 * is found, so the registry lookup runs again on every call until one appears.
	 */
	private static IConfigurationElement _builderClassElement = null;
	
	/**
	 * Returns the MessageMappingBuilder registered on the extension point
	 * @return MessageMappingBuilder 
	 */
	public static MessageMappingBuilder getMessageMappingBuilder(){
		if (_builderClassElement == null) {
			loadHandlers();
		}

		try {
			// loadHandlers may leave the field null when the point or its elements are absent.
			if (_builderClassElement == null) {
				return null;
			}
			return (MessageMappingBuilder) _builderClassElement.createExecutableExtension("class");
		} catch (CoreException exception) {
			// A failed instantiation is reported to the caller only as null.
			return null;
		}
	}
	
	private static void loadHandlers() {
		IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint("com.sap.it.ide.mapping.mm.builder");
		if (extensionPoint == null) {
			return;
		}

		IExtension[] extensions = extensionPoint.getExtensions();
		if (extensions == null) {
			return;
		}
		for (IExtension extension : extensions) {
			IConfigurationElement[] elements = extension.getConfigurationElements();
			// An extension with no elements is skipped, and the first element of the first
			// non-empty extension wins.
			if (elements.length != 0) {
				_builderClassElement = elements[0];
				break;
			}
		}
	}
	
}
