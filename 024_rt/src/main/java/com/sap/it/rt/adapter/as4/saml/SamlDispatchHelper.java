package com.sap.it.rt.adapter.as4.saml;

import com.sap.it.rt.as4.util.AS4Util;

import javax.xml.soap.SOAPMessage;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;
import javax.xml.ws.soap.AddressingFeature;

/**
 * Creates the message-mode dispatch for the SAML endpoint, kept in its own
 * class so that it can be replaced.
 *
 */

public class SamlDispatchHelper{
	


	@SuppressWarnings("rawtypes")
	public Dispatch<SOAPMessage> getDispatch(final String samlAddress){
		Service svc = AS4Util.getWSService(VanguardConstants.SERVICE_NAME);
		svc.addPort(VanguardConstants.PORT_NAME, "http://www.w3.org/2003/05/soap/bindings/HTTP/", samlAddress);
		return svc.createDispatch(VanguardConstants.PORT_NAME, SOAPMessage.class, Service.Mode.MESSAGE, new AddressingFeature(false, false));
	}

}
