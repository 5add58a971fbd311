package com.sap.it.nm.security;

import com.sap.it.nm.types.Tag;

import java.util.Set;

/**
 * Builds Authorization headers for outbound calls, for principal propagation and for URL-specific
 * OAuth2 SAML bearer or password access.
 */
public interface AuthenticationHeaderProvider {
	/**
	 * Retrieves the principal propagation header in this form
	 * {@code Authorization -> ....}
	 * 
	 * @return header with the principal propagation content
	 */
	Tag getPrincipalPropagationHeader();

	/**
	 * Retrieves a set of OAuth2 SAML bearer / plain password headers for the
	 * given URL where the key is {@code Authorization} The method returns a
	 * Set&lt;RequestHeader&gt; for a generic transfer of the admin client. The
	 * <b>type</b> needs to be taken into account
	 * 
	 * @param url
	 */
	Set<Tag> getOAuth2SAMLBearerAssertionHeaders(String url);

}
