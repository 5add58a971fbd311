/*
 * Supplies configuration parameters by key and an expiry time, whose computation may throw a
 * datatype configuration error.
 */
package com.sap.it.op.agent.api;

import javax.xml.datatype.DatatypeConfigurationException;

public interface IFlowTraceConfigServiceProvider {
    String getParameter(final String key);
    long getExpiryTimeSpec() throws DatatypeConfigurationException;
}
