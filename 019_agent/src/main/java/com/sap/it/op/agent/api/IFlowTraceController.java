/*
 * Decides per flow id whether tracing is enabled, consulting the given configuration provider.
 */
package com.sap.it.op.agent.api;

public interface IFlowTraceController {
    boolean isTraceEnabled(final String iFlowId, final IFlowTraceConfigServiceProvider configProvider);
}
