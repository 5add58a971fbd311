package com.sap.it.api;

import com.sap.it.api.exception.InvalidContextException;
import com.sap.it.spi.ITApiHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Entry point to the APIs of the runtime: each API is served by the {@link ITApiHandler} that the
 * runtime registered for its type.
 */
public final class ITApiFactory {

    /**
     * Keyed by the exact class given to registerApiHandler, so a lookup by a subtype or supertype
     * finds nothing.
     */
    private static final Map<Class<?>, ITApiHandler<?>> HANDLERS = new ConcurrentHashMap<Class<?>, ITApiHandler<?>>();

    private ITApiFactory() {
    }

    /**
     * Registers the handler that serves the given API type; called by the runtime.
     */
    public static <T> void registerApiHandler(Class<T> apiType, ITApiHandler<? extends T> handler) {
        // A later registration for the same type replaces the earlier one. ConcurrentHashMap takes
        // no nulls, so a null type or handler throws NullPointerException.
        HANDLERS.put(apiType, handler);
    }

    /**
     * Returns the API of the given type for the given context (may be null).
     *
     * @throws InvalidContextException if no handler serves the type, or the handler refuses the context
     */
    public static <T> T getApi(Class<T> apiType, Object context) throws InvalidContextException {
        ITApiHandler<?> handler = HANDLERS.get(apiType);
        if (handler == null) {
            throw new InvalidContextException("No handler for API " + apiType.getName());
        }
        // A result of another type makes the cast throw ClassCastException. A null result is
        // returned as null.
        return apiType.cast(handler.getApi(context));
    }

    /**
     * Same as {@link #getApi(Class, Object)}, for the runtime's services.
     */
    public static <T> T getService(Class<T> serviceType, Object context) throws InvalidContextException {
        return getApi(serviceType, context);
    }
}
