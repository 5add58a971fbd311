// Stand-in for the host runtime's aggregation strategy wrapper: wraps the aggregation strategy of a
// flow and calls the monitoring delegate around each aggregation, on completion and on timeout.
package com.sap.esb.camel.core.camel.aggregate.api;

import org.apache.camel.Exchange;
import org.apache.camel.processor.aggregate.AggregationStrategy;
import org.apache.camel.processor.aggregate.CompletionAwareAggregationStrategy;
import org.apache.camel.processor.aggregate.TimeoutAwareAggregationStrategy;

public class MonitoringAggregationStrategy implements CompletionAwareAggregationStrategy, TimeoutAwareAggregationStrategy {

    private final AggregationStrategy strategy;
    private final MonitoringAggregationStrategyDelegate delegate;

    public MonitoringAggregationStrategy(AggregationStrategy strategy, MonitoringAggregationStrategyDelegate delegate) {
        this.strategy = strategy;
        this.delegate = delegate;
    }

    @Override
    public Exchange aggregate(Exchange oldExchange, Exchange newExchange) {
        delegate.beforeAggregation(oldExchange, newExchange);
        Exchange result = strategy.aggregate(oldExchange, newExchange);
        delegate.afterAggregation(result, newExchange);
        return result;
    }

    @Override
    public void onCompletion(Exchange exchange) {
        if (strategy instanceof CompletionAwareAggregationStrategy) {
            ((CompletionAwareAggregationStrategy) strategy).onCompletion(exchange);
        }
        delegate.onCompletion(exchange);
    }

    @Override
    public void timeout(Exchange exchange, int index, int total, long timeout) {
        if (strategy instanceof TimeoutAwareAggregationStrategy) {
            ((TimeoutAwareAggregationStrategy) strategy).timeout(exchange, index, total, timeout);
        }
        delegate.timeout(exchange, index, total, timeout);
    }
}
