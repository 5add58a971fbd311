// Stand-in for the host runtime's aggregation monitoring hook (the service that the host's
// aggregation strategy wrapper calls around each aggregation).
package com.sap.esb.camel.core.camel.aggregate.api;

import org.apache.camel.Exchange;

public interface MonitoringAggregationStrategyDelegate {

    void beforeAggregation(Exchange oldExchange, Exchange newExchange);

    void afterAggregation(Exchange oldExchange, Exchange newExchange);

    void timeout(Exchange exchange, int index, int total, long timeout);

    void onCompletion(Exchange exchange);
}
