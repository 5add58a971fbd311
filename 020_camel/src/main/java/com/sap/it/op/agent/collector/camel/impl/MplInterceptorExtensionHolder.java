package com.sap.it.op.agent.collector.camel.impl;

import com.sap.esb.camel.mpl.interceptor.extend.ESBCamelInterceptorExtension;
import com.sap.it.commons.tools.CollectionTools;

import java.util.HashSet;
import java.util.Set;

import org.apache.camel.CamelContext;
import org.apache.camel.Endpoint;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.camel.model.ProcessorDefinition;

/**
 * Holder for {@code ESBCamelInterceptorExtension}s registered in the given {@code CamelContext}.
 */
public class MplInterceptorExtensionHolder {

    // interceptor context (set via constructor)
    private final Endpoint endpoint;
    private final String adapterType;
    private final Processor nextTarget;
    private final ProcessorDefinition<?> definition;

    // holder of registered interceptors
    private final Set<ESBCamelInterceptorExtension> registeredExtensions;

    /**
     * Create holder for {@code ESBCamelInterceptorExtension}s registered in the given {@code camelContext} and set interceptor context.
     *
     * @param camelContext
     *          Registered extensions are lookup in registry of this context.
     *
     * @param endpoint
     *          Context for registered {@code ESBCamelInterceptorExtension}s.
     *
     * @param adapterType
     *          Context for registered {@code ESBCamelInterceptorExtension}s.
     *
     * @param nextTarget
     *          Context for registered {@code ESBCamelInterceptorExtension}s.
     *
     * @param definition
     *          Context for registered {@code ESBCamelInterceptorExtension}s.
     */
    public MplInterceptorExtensionHolder(CamelContext camelContext, Endpoint endpoint, String adapterType, Processor nextTarget, ProcessorDefinition<?> definition){
        this.endpoint = endpoint;
        this.adapterType = adapterType;
        this.nextTarget = nextTarget;
        this.definition = definition;

        // Must run after the context fields are set, because shallHandle is given those fields.
        this.registeredExtensions = lookupRegisteredExtensions(camelContext);
    }


    /**
     * Invokes the handlePreStep method for all registered extensions.
     *
     * @param exchange
     *          Camel exchange used as method argument.
     */
    public void invokePreStepExtensions(Exchange exchange){
        // The set is a HashSet, so extensions are invoked in no defined order.
        for (ESBCamelInterceptorExtension registeredExtension : registeredExtensions) {
            registeredExtension.handlePreStep(exchange, endpoint, adapterType, nextTarget, definition);
        }
    }

    /**
     * Invokes the handlePostStep method for all registered extensions.
     *
     * @param exchange
     *          Camel exchange used as method argument.
     */
    public void invokePostStepExtensions(Exchange exchange){
        for (ESBCamelInterceptorExtension registeredExtension : registeredExtensions) {
            registeredExtension.handlePostStep(exchange, endpoint, adapterType, nextTarget, definition);
        }
    }

    /**
     *
     * @return Returns a set with all {@code ESBCamelInterceptorExtensions} registered in this holder.
     */
    public Set<ESBCamelInterceptorExtension> getRegisteredExtensions() {
        // Returns the internal set itself; changes made through it affect later invocations.
        return this.registeredExtensions;
    }


    /**
     * Looks up all registered interceptors in the given camelContext.
     * The interceptor may decide based on the context given as argument to implement the given hook.
     *
     * @param camelContext
     *          Interceptors are found in this registry.
     *
     * @return a Set of interceptors that want to be notified for this interceptor context.
     */
    private Set<ESBCamelInterceptorExtension> lookupRegisteredExtensions(CamelContext camelContext) {
        Set<ESBCamelInterceptorExtension> registeredExtensions = new HashSet<>();

        // The registry is queried once at construction; extensions registered later are not picked
        // up by this holder.
        Set<ESBCamelInterceptorExtension> availableExtensions = camelContext.getRegistry().findByType(ESBCamelInterceptorExtension.class);
        if(CollectionTools.hasContent(availableExtensions)) {
            for (ESBCamelInterceptorExtension extension : availableExtensions) {
                // Each extension decides once, from this interceptor's context, whether it takes
                // part.
                if(extension.shallHandle(camelContext, endpoint, adapterType, nextTarget, definition)){
                    registeredExtensions.add(extension);
                }
            }
        }

        // Empty when no extension is found or none accepts, making the invoke methods do nothing.
        return registeredExtensions;
    }

}
