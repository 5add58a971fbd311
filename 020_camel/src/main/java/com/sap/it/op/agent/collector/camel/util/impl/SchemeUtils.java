/*
 * Resolves an endpoint's URI scheme from its configuration's "scheme" parameter. If reading the
 * configuration throws, it falls back to the text before the first colon of the endpoint URI.
 */
package com.sap.it.op.agent.collector.camel.util.impl;

import com.sap.it.commons.tools.StringTools;

import org.apache.camel.Endpoint;
import org.apache.camel.EndpointConfiguration;

public class SchemeUtils {
	
	private SchemeUtils() {} 

	public static String extractEndpointURIScheme(Endpoint endpoint) {
		if (endpoint == null) {
			return null;
		}
		try {
			EndpointConfiguration endpointConfiguration = endpoint.getEndpointConfiguration();
			if (endpointConfiguration == null) {
				return null;
			} else {
				return (String)endpointConfiguration.getParameter("scheme");
			}
		} catch (Exception e) {
			String endpointUri = endpoint.getEndpointUri();
			if (!StringTools.hasContent(endpointUri)) {
				return null;
			}
			int schemeSeparatorIndex = endpointUri.indexOf(":");
			// "jms:queue:a" gives "jms"; a URI with no colon, or one starting with a colon, gives
			// null.
			if (schemeSeparatorIndex > 0) {
				return endpointUri.substring(0, schemeSeparatorIndex);
			}
			return null;
		}
	}
}
