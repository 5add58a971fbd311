// Stand-in for the host runtime's interceptor extension point (extensions the MPL interceptor calls
// before and after each step; found in the Camel registry by type).
package com.sap.esb.camel.mpl.interceptor.extend;

import org.apache.camel.CamelContext;
import org.apache.camel.Endpoint;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.camel.model.ProcessorDefinition;

public interface ESBCamelInterceptorExtension {

    boolean shallHandle(CamelContext camelContext, Endpoint endpoint, String adapterType, Processor next,
            ProcessorDefinition<?> definition);

    void handlePreStep(Exchange exchange, Endpoint endpoint, String adapterType, Processor next,
            ProcessorDefinition<?> definition);

    void handlePostStep(Exchange exchange, Endpoint endpoint, String adapterType, Processor next,
            ProcessorDefinition<?> definition);
}
