package com.sap.it.api.adapter.iflowmonitoring;

import com.sap.it.api.ITApi;

import org.apache.camel.Endpoint;

/**
 * IFlowMonitorService is used to publish events to message monitoring
 */
public interface IFlowMonitorService extends ITApi {

    /**
     * Publishes the event details in EventDetails to the passed endpoint
     *
     * @param endpoint     Endpoint for which event details are published
     * @param eventDetails Inclusive details of where the exception occured
     * @throws IFlowMonitorServiceException Exception thrown by IFlowMonitorService
     */
    public void publishEvent(Endpoint endpoint, EventDetails eventDetails) throws IFlowMonitorServiceException;
}
