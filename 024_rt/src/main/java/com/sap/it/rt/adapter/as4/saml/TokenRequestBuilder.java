/*
 * Builds the DOM of a WS-Trust RequestSecurityToken that asks for a SAML 2.0 token for one
 * endpoint address. The request carries the token type, the Issue request type, the address under
 * AppliesTo, one ClaimType per claim entry, and the public-key key type. Each child is appended by
 * add in call order, so the order of the calls is the element order the service receives.
 */
package com.sap.it.rt.adapter.as4.saml;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the WS-Trust 1.3 request for a SAML 2.0 token that applies to the given address.
 */
public class TokenRequestBuilder {

	/**
	 * Ends in "/" so that appending "Issue" or "PublicKey" gives the full request-type and
	 * key-type URIs.
	 */
	private static final String WST_NS = "http://docs.oasis-open.org/ws-sx/ws-trust/200512/";
	private static final String WSP_NS = "http://schemas.xmlsoap.org/ws/2004/09/policy";
	private static final String WSA_NS = "http://www.w3.org/2005/08/addressing";
	private static final String IDENTITY_NS = "http://schemas.xmlsoap.org/ws/2005/05/identity";

	/**
	 * @param claimDialects claim type URIs separated by ";", each ending in ":mandatory" or ":optional"
	 */
	public Document buildRSTDocument(String appliesTo, String claimDialects) throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document document = factory.newDocumentBuilder().newDocument();
		Element request = document.createElementNS(WST_NS, "wst:RequestSecurityToken");
		document.appendChild(request);
		add(request, WST_NS, "wst:TokenType", "http://docs.oasis-open.org/wss/oasis-wss-saml-token-profile-1.1#SAMLV2.0");
		add(request, WST_NS, "wst:RequestType", WST_NS + "Issue");
		Element reference = add(add(request, WSP_NS, "wsp:AppliesTo", null), WSA_NS, "wsa:EndpointReference", null);
		add(reference, WSA_NS, "wsa:Address", appliesTo);
		Element claims = add(request, WST_NS, "wst:Claims", null);
		claims.setAttribute("Dialect", IDENTITY_NS);
		for (String claim : claimDialects.split(";")) {
			// Splits at the last colon, so a claim URI that itself contains colons stays whole; an
			// entry with no colon at all makes substring throw.
			int colon = claim.lastIndexOf(':');
			Element claimType = add(claims, IDENTITY_NS, "i:ClaimType", null);
			claimType.setAttribute("Uri", claim.substring(0, colon));
			// Optional is "true" for any suffix other than exactly "mandatory", e.g.
			// "urn:a:b:mandatory" gives Uri "urn:a:b" and Optional "false", while
			// "urn:a:b:optional" gives Optional "true".
			claimType.setAttribute("Optional", Boolean.toString(!"mandatory".equals(claim.substring(colon + 1))));
		}
		add(request, WST_NS, "wst:KeyType", WST_NS + "PublicKey");
		return document;
	}

	/**
	 * Creates the child through the parent's owner document, appends it last and returns it, so
	 * calls can be nested as in the AppliesTo chain; null text leaves the element empty.
	 */
	private static Element add(Element parent, String namespace, String name, String text) {
		Element element = parent.getOwnerDocument().createElementNS(namespace, name);
		if (text != null) {
			element.setTextContent(text);
		}
		parent.appendChild(element);
		return element;
	}
}
