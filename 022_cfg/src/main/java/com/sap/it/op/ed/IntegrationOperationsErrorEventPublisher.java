package com.sap.it.op.ed;

/**
 * Hands error events of integration operations on to whoever alerts on them.
 */
public interface IntegrationOperationsErrorEventPublisher {

    /**
     * Events come only from IntegrationOperationsErrorEvent.getInstance, since the constructor is
     * private.
     */
    void publishErrorEvent(IntegrationOperationsErrorEvent event);
}
