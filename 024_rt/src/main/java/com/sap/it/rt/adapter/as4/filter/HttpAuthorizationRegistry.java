/*
 * Process-wide store, keyed by the trailing endpoint URI part, for the authentication type, user
 * role, allowed subject and issuer pairs, and XSRF flag of each endpoint. HTTPAuthorizationFilter
 * reads it with the same keys. Each setter replaces any earlier value for its uri.
 */
package com.sap.it.rt.adapter.as4.filter;

import com.sap.it.rt.adapter.as4.component.AS4ClientConsumer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpAuthorizationRegistry {
	
	/**
	 * Created by the first getRegistry call and then shared by every later caller.
	 */
	private static HttpAuthorizationRegistry registry = null;
	
	private final Map<String, AuthenticationType> authTypeMap = new HashMap<String, AuthenticationType>();
	private final Map<String, List<SubjectAndIssuer>> clientCertificatesMap = new HashMap<String, List<SubjectAndIssuer>>();
	private static Set<AS4ClientConsumer> consumers = new HashSet<AS4ClientConsumer>();
	private final Map<String, String> userRoleMap = new HashMap<String, String>();
	private final Map<String, Boolean> xsrfProtectionMap = new HashMap<String, Boolean>();
	
	public static void register(AS4ClientConsumer consumer){
		consumers.add(consumer);
	}
	
	public static HttpAuthorizationRegistry getRegistry(){
		if(registry == null){
			registry = new HttpAuthorizationRegistry();
		}
		return registry;
	}
	
	/**
	 * Private, so the only instance comes from getRegistry.
	 */
	private HttpAuthorizationRegistry(){}
	
	/**
	 * Stores the given list reference; a later call for the same uri replaces it.
	 */
	public void setClientCertificates(final String uri,final List<SubjectAndIssuer> clientcertificates){
		clientCertificatesMap.put(uri, clientcertificates);
	}
	
	/**
	 * Returns null for an unknown uri, which the filter then rejects.
	 */
	public List<SubjectAndIssuer> getClientCertificates(final String uri){
		return clientCertificatesMap.get(uri);
	}
	
	public void setAuthenticationType(final String uri,final AuthenticationType authType){
		authTypeMap.put(uri, authType);
	}
	
	public AuthenticationType getAuthenticationType(final String uri){
		return authTypeMap.get(uri);
	}
	
	public void setUserRole(final String uri, final String userRole){
		userRoleMap.put(uri, userRole);
	}
	
	public String getUserRole(final String uri){
		return userRoleMap.get(uri);
	}
	
	public void setXSRFProtection(final String uri, final boolean isProtected){
		xsrfProtectionMap.put(uri, isProtected);
	}
	
	/**
	 * Unboxes the stored Boolean, so a uri never passed to setXSRFProtection makes this throw
	 * NullPointerException.
	 */
	public boolean getXSRFProtection(final String uri){
		return xsrfProtectionMap.get(uri);
	}
}
