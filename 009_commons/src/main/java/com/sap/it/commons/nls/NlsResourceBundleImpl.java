package com.sap.it.commons.nls;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * The class implementation of the <code>NLSResourceBundle</code> interface.
 *
 */
class NlsResourceBundleImpl implements NlsResourceBundle {
	
	
	private final ResourceBundle messages; 

	private NlsResourceBundleImpl(ResourceBundle messages) {
		this.messages = messages;
	}
	
	/**
 	 * Factory method to create and initialize the implementation.
	 * 
	 * @param baseName The basename of the Resourcebundle.
	 * @param hostClass - The host-class. Usually the calling class in conjunction with the basename argument.
	 * 
	 * @return Never <code>null</code>.
	 */
	static NlsResourceBundleImpl createAndInitialize(final String baseName, final Class<?> hostClass) {
		
		NlsResourceBundleImpl lret = null;
		
		// Without a security manager the bundle is loaded directly; otherwise loading runs
		// privileged so class-loader access is checked against this code rather than the callers.
		if (System.getSecurityManager() == null) {
			final ResourceBundle messages = load(baseName,hostClass);
			lret = new NlsResourceBundleImpl(messages);
		}
		else {
			lret = (NlsResourceBundleImpl)AccessController.doPrivileged(new PrivilegedAction<Object>() {

				@Override
				public Object run() {
					final ResourceBundle messages = load(baseName,hostClass);
					return new NlsResourceBundleImpl(messages);
				}
			});
		}
			
		return lret;
	}
	
	
	
	private static ResourceBundle load(String bundleName, Class<?> hostClass){
		
		try{
			// The bundle is resolved in the host class's package using the default locale at load
			// time; later locale changes are not picked up.
			return PropertyResourceBundle.getBundle(buildFullQualifiedBundleName(bundleName,hostClass), Locale.getDefault(), hostClass.getClassLoader());
		}
		catch(MissingResourceException e){
			// A missing bundle yields null instead of failing, and both message getters then
			// return the empty string.
			return null;
		}
	}
	
	
	/**
	 * Builds the full qualified bundle name.
	 * @param bundleName The bundle name relative to the package of the host-class. Must not be <code>null</code>.
	 * @param hostClass The host-class. Must not be <code>null</code>.
	 * 
	 * @return The full qualified name of the bundle.
	 */
	private static String buildFullQualifiedBundleName(String bundleName, Class<?> hostClass){
		
		String lfullQualifedClassName = hostClass.getName();
		// The base name is placed in the host class's package, e.g. host "a.b.Host" with base name
		// "msgs" gives "a.b.msgs". A class in the default package has no dot and makes substring
		// throw.
		String lqualifier = lfullQualifedClassName.substring(0, lfullQualifedClassName.lastIndexOf("."));
		return lqualifier+"."+bundleName;
	}
	
	

	@Override
	public String getLocalizedMessage(String id) {
		
		// Covers a bundle that could not be loaded, keeping the never-null contract.
		if(this.messages == null){
			return "";
		}
		
	    String lret = "";
	    
		try{
			// An unknown id leaves the empty string rather than throwing.
			lret = messages.getString(id);
		}
		catch(MissingResourceException e){}
			
		return lret;
	}

	@Override
	public String getFormatedLocalizedMessage(String id,
			Object... arguments) {

		if(this.messages == null){
			return "";
		}
		
		String formatedMessage = "";
		
		try{
			String template = messages.getString(id);
			// Only a missing id is caught; an invalid pattern in the template makes MessageFormat
			// throw IllegalArgumentException to the caller.
			formatedMessage = MessageFormat.format(template,arguments);
		}
		catch(MissingResourceException e){}
			
		return formatedMessage;
	}

}
