package com.sap.it.op.agent.api;

/**
 * A Tag interface to define the role of an agent type.
 */
public interface MonitoringAgent {

	
}
