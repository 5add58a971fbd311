package com.sap.it.rt.adapter.as4.saml;

import java.util.HashSet;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler attached to the SAML dispatch. It declares the WS-Addressing Action
 * header as understood and lets every message and fault pass unchanged.
 */

public class SOAPLoggingHandler implements SOAPHandler<SOAPMessageContext> {

	protected final Logger log = LoggerFactory.getLogger(getClass());
	
	
	/**
	 * Declaring wsa:Action lets the runtime treat a mustUnderstand Action header as handled rather
	 * than as a fault.
	 */
	@Override
	public Set<QName> getHeaders() {
		Set<QName> set = new HashSet<QName>();
		set.add(new QName("http://www.w3.org/2005/08/addressing", "Action"));
		return set;
	}
	
	@Override
	public void close(MessageContext context) {
		
	}

	/**
	 * Returning true keeps the chain going.
	 */
	@Override
	public boolean handleFault(SOAPMessageContext smc) {
	
		return true;
		
	}
	

	@Override
	public boolean handleMessage(SOAPMessageContext smc) {
		return true;
	}
	
}
