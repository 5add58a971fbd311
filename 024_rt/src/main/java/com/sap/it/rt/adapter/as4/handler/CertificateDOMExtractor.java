package com.sap.it.rt.adapter.as4.handler;

import com.sap.it.rt.adapter.as4.utils.XMLUtil;
import com.sap.it.rt.as4.exception.AS4Exception;

import java.nio.charset.StandardCharsets;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

/**
 * Finds the BinarySecurityToken referenced from the signature's KeyInfo and returns it as PEM
 * text.
 */
public class CertificateDOMExtractor {

	private final byte[] message;

	public CertificateDOMExtractor(byte[] message) {
		this.message = message;
	}

	/**
	 * We extract the X509 certificate from the response for the header using an
	 * xpath. If no referenced token is found, we return null.
	 * 
	 * @return certificate/null
	 * @throws AS4Exception
	 * @throws XPathExpressionException 
	 */
	public String extractTokenFromSignature() throws AS4Exception, XPathExpressionException {		
		// Decoding and re-encoding as UTF-8 turns invalid byte sequences into replacement
		// characters before parsing.
		String msg = new String(message, StandardCharsets.UTF_8);
		Document doc = XMLUtil.getDocumentFromByteArray(msg.getBytes(StandardCharsets.UTF_8), false);
		XPath xPath =  XPathFactory.newInstance().newXPath();
		// we try to extract the id reference
		XPathExpression xPathExpression = xPath.compile("Envelope/Header/Security/Signature/KeyInfo/SecurityTokenReference/Reference/@URI");
		String tokenReference = xPathExpression.evaluate(doc);
		// check if we found a reference
		if (!tokenReference.isEmpty()) {
			// Removes every "#", e.g. "#X509-1" becomes "X509-1", so it can equal the token's Id
			// attribute.
			tokenReference = tokenReference.replace("#", "");
			// look up the referenced binary security token; the id is bound as a variable, not spliced into the expression
			final String tokenId = tokenReference;
			// The resolver returns the id for any variable name; only $tokenId is referenced.
			xPath.setXPathVariableResolver(variableName -> tokenId);
			xPathExpression = xPath.compile("Envelope/Header/Security/BinarySecurityToken[@Id=$tokenId]");
			String certificateContent = xPathExpression.evaluate(doc);
			if (!certificateContent.isEmpty()) {
				// the output of this is just the content, we need to wrap with certificate description
				return "-----BEGIN CERTIFICATE-----\r\n" + certificateContent + "\r\n-----END CERTIFICATE-----";
			}
		} 
		// Reached when there is no reference or no token with that Id.
		return null;
	}
}
