package com.sap.it.rt.adapter.as4.saml;

import javax.xml.namespace.QName;

/**
 * Names of the service and port through which the security token service is called.
 */
public final class VanguardConstants {

	/**
	 * This must stay equal to WST_NS in TokenRequestBuilder, trailing slash included, since QName
	 * matches the namespace string exactly.
	 */
	private static final String WS_TRUST_NS = "http://docs.oasis-open.org/ws-sx/ws-trust/200512/";

	public static final QName SERVICE_NAME = new QName(WS_TRUST_NS, "SecurityTokenService");

	public static final QName PORT_NAME = new QName(WS_TRUST_NS, "SecurityTokenServicePort");

	private VanguardConstants() {
	}
}
