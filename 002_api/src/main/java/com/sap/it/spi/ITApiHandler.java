package com.sap.it.spi;

import com.sap.it.api.exception.InvalidContextException;

/**
 * Serves one API type of the runtime to {@link com.sap.it.api.ITApiFactory}.
 */
public interface ITApiHandler<T> {

    /**
     * The context may be null. ITApiFactory casts the result to the type this handler was
     * registered for.
     */
    T getApi(Object context) throws InvalidContextException;
}
