/*
 * Keeps a static registry of content binding services keyed by service name, filled through
 * instance binds and read through a static lookup.
 */
package com.sap.it.cmd.api.content.binding;

import java.util.HashMap;
import java.util.Map;

public class ContentBindingServiceManager {

	private static Map<String, IContentBindingService> contentBindingServiceMap = new HashMap<String, IContentBindingService>();	
	
	public void bindService(IContentBindingService contentBindingService){
		// The first bind under a name wins; later binds with that name are ignored.
		if( contentBindingServiceMap != null 
				&& contentBindingServiceMap.get(contentBindingService.getContentBindingServiceName()) == null ){
			contentBindingServiceMap.put(contentBindingService.getContentBindingServiceName(), contentBindingService);
		}	
	}
	
	public static IContentBindingService getContentBindingService(String serviceName){
		return contentBindingServiceMap.get(serviceName);
	}
	
	
}
