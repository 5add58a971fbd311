/*
 * Requests a SAML token from a WS-Trust security token service. getVanguardToken builds a SOAP 1.2
 * RequestSecurityToken issue request with WS-Addressing headers and has MessageSigner sign it with
 * the caller's key and certificate. It then sends the request through a dispatch obtained from
 * SamlDispatchHelper and returns the response bytes. getTokenAsString parses those bytes with
 * external entities and DOCTYPE declarations disabled and extracts the EncryptedAssertion element
 * by XPath, returning it as a string. The helper field is the only state shared between calls, and
 * setHelper can swap it to supply a different dispatch.
 */
package com.sap.it.rt.adapter.as4.saml;

import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.exception.SAMLIDPException;
import com.sap.it.rt.as4.exception.SamlException;
import com.sap.it.rt.as4.util.AS4Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Dispatch;
import javax.xml.ws.handler.Handler;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Client that requests a SAML token from the Vanguard security token service
 * with a signed WS-Trust issue request.
 *
 */
public class SamlClient {

	private static final Logger log = LoggerFactory.getLogger(SamlClient.class);
	/**
	 * Default helper; replacing it through setHelper changes where every later request on this
	 * instance gets its dispatch.
	 */
	private SamlDispatchHelper helper = new SamlDispatchHelper();

	/**
	 * Sends a signed RequestSecurityToken issue request to the SAML endpoint
	 * (or the default Vanguard endpoint when none is given) and returns the
	 * raw response message.
	 *
	 * @param samlEndpoint
	 * @param appliesTo
	 * @param privateKey
	 * @param certificate
	 * @return the serialized response message
	 * @throws SOAPException
	 * @throws ParserConfigurationException
	 * @throws SamlException
	 * @throws IOException
	 * @throws AS4Exception
	 */

	private byte[] getVanguardToken(final String samlEndpoint, final String appliesTo, final PrivateKey privateKey, final X509Certificate certificate) throws SOAPException, ParserConfigurationException, SamlException, IOException, AS4Exception {

		// Fallback endpoint used only when samlEndpoint is null; an empty string is not treated as
		// missing and becomes the address.
		String samlAddress = "https://thirdparty.authentication.business.gov.au/R3.0/vanguard/S007v1.2/service.svc";
		if (samlEndpoint != null) {
			samlAddress = samlEndpoint;
		}
		log.debug("Making the saml request for address: {}" , samlAddress);
		
		@SuppressWarnings("rawtypes")
		Dispatch<SOAPMessage> dispatch = this.helper.getDispatch(samlAddress);
		// The SOAP action is sent only while the use property is TRUE, and it carries the same
		// Issue action as the wsa:Action header added below.
		dispatch.getRequestContext().put(BindingProvider.SOAPACTION_USE_PROPERTY, Boolean.TRUE);
		dispatch.getRequestContext().put(BindingProvider.SOAPACTION_URI_PROPERTY, "http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue");

		MessageFactory mf = MessageFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL);

		SOAPMessage request = mf.createMessage();
		SOAPPart part = request.getSOAPPart();
		SOAPEnvelope env = part.getEnvelope();
		SOAPBody body = env.getBody();

		// Two claim dialects, each marked mandatory and separated by a semicolon, are passed as
		// one string.
		String claimDialects = "http://vanguard.ebusiness.gov.au/2008/06/identity/claims/abn:mandatory;http://vanguard.ebusiness.gov.au/2008/06/identity/claims/commonname:mandatory";
		Document document = new TokenRequestBuilder().buildRSTDocument(appliesTo, claimDialects);
		body.addDocument(document);

		// The To header must be present before signing, because MessageSigner signs the element
		// with local name To in the addressing namespace; its text is the endpoint actually used.
		SOAPHeader header = request.getSOAPHeader();
		header.addNamespaceDeclaration("wsa", "http://www.w3.org/2005/08/addressing");
		SOAPElement action = header.addChildElement("Action", "wsa");
		action.setTextContent("http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue");
		header.addChildElement("MessageID", "wsa").setTextContent("urn:uuid:CC8BEAE32759FDD5821255320143481");
		QName qname = new QName("http://www.w3.org/2005/08/addressing", "To");
		SOAPElement toElement = header.addChildElement(qname);
		toElement.setTextContent(samlAddress);
		// Saving before signing lets MessageSigner read the finished headers, and saving again
		// afterwards commits the replaced SOAP part before the request is sent.
		request.saveChanges();
		request = MessageSigner.signSoapMessage(request, privateKey, certificate, "PASSWORD_PLACEHOLDER".toCharArray());
		request.saveChanges();

		// The edited list is set back with setHandlerChain so that the added handler takes effect
		// on the binding; that handler declares the wsa:Action header as understood.
		List<Handler> handlerChain = dispatch.getBinding().getHandlerChain();
		handlerChain.add(new SOAPLoggingHandler());
		dispatch.getBinding().setHandlerChain(handlerChain);
		SOAPMessage response = dispatch.invoke(request);
		
		// The whole response, envelope included, is serialized so that it can be parsed again as a
		// standalone document.
		try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			response.writeTo(out);
			return out.toByteArray();
		}
		
	}

	public String getTokenAsString(final String samlEndpoint, final String appliesTo, final PrivateKey privateKey, final X509Certificate certificate) throws SAMLIDPException {

		try {
			
			byte[] result = this.getVanguardToken(samlEndpoint, appliesTo, privateKey, certificate);
			ByteArrayInputStream inp = new ByteArrayInputStream(result);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			// External entities and DOCTYPE declarations are turned off before parsing the
			// response from the remote service.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = dbf.newDocumentBuilder().parse(new InputSource(inp));
			XPath xPath = XPathFactory.newInstance().newXPath();
			// The path starts at the document node, so it walks from the Envelope root through
			// Body, RequestSecurityTokenResponseCollection, RequestSecurityTokenResponse and
			// RequestedSecurityToken down to EncryptedAssertion; matching by local-name ignores
			// prefixes and namespace URIs, and NODE returns only the first match.
			Node res = (Node) xPath.evaluate("*[local-name()='Envelope']/*[local-name()='Body']/*[local-name()='RequestSecurityTokenResponseCollection']/*[local-name()='RequestSecurityTokenResponse']/*[local-name()='RequestedSecurityToken']/*[local-name()='EncryptedAssertion']", doc, XPathConstants.NODE);
			return AS4Util.nodeToString(res);
			
		} catch (Exception e){
			// Transport, signing and parsing failures all reach the caller as one
			// SAMLIDPException.
			throw new SAMLIDPException(e);	
		}	        
	}
	
	/**
	 * Replaces the helper that creates the dispatch.
	 * @param helper
	 */

	protected void setHelper(SamlDispatchHelper helper){
		// The new helper is used from the next token request on.
		this.helper = helper;
		
	}

}
