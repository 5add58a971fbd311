package com.sap.it.commons.nls;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;

/**
 * Base class of message holders: a subclass declares one <code>public static String</code> field per
 * message and calls {@link #initializeMessages(String, Class)} from its static initializer; every such
 * field is then set to the text stored in the bundle under the field's name.
 */
public abstract class NLS {

	protected NLS() {
	}

	/**
	 * @param bundleName the bundle's base name, fully qualified or relative to the package of clazz
	 * @param clazz the class whose public static String fields are filled
	 */
	public static void initializeMessages(final String bundleName, final Class<?> clazz) {
		// The prefix keeps the trailing dot. Example: "com.a.Messages" gives "com.a.".
		final String packagePrefix = clazz.getName().substring(0, clazz.getName().lastIndexOf('.') + 1);
		// Example: "com.a.messages" becomes "messages". A name outside the package is passed on
		// unchanged.
		final String relativeName = bundleName.startsWith(packagePrefix) ? bundleName.substring(packagePrefix.length()) : bundleName;
		final NlsResourceBundle bundle = NlsResourceBundleImpl.createAndInitialize(relativeName, clazz);
		for (Field field : clazz.getDeclaredFields()) {
			final int modifiers = field.getModifiers();
			// Final fields are skipped, so only public static non-final String fields are filled.
			// All other fields are left alone.
			if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
					&& field.getType() == String.class) {
				try {
					field.set(null, bundle.getLocalizedMessage(field.getName()));
				} catch (IllegalAccessException e) {
					// Rethrown unchecked, so a call from a static initializer makes class
					// initialization fail.
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/**
	 * Fills the placeholder {0} of the message with the binding.
	 */
	public static String bind(final String message, final Object binding) {
		// Wraps the binding, so an Object[] binding fills {0} as one value instead of being spread
		// over several placeholders.
		return bind(message, new Object[] { binding });
	}

	/**
	 * Fills the placeholders {0}, {1}, ... of the message with the bindings, as {@link MessageFormat} does.
	 */
	public static String bind(final String message, final Object[] bindings) {
		// Single quotes in the message must be doubled to appear in the result.
		return MessageFormat.format(message, bindings);
	}
}
