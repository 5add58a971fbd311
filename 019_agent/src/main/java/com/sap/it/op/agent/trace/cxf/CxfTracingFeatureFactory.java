/*
 * Builds a CXF tracing feature for a message GUID, returned as a plain Object.
 */
package com.sap.it.op.agent.trace.cxf;

public interface CxfTracingFeatureFactory {

	public Object createCxfTracingFeature(String messageGuid);

}
