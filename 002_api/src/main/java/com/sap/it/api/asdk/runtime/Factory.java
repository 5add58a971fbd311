package com.sap.it.api.asdk.runtime;

import com.sap.it.api.ITApiFactory;
import com.sap.it.api.exception.InvalidContextException;

/**
 * Hands an adapter the runtime service registered for the given interface.
 */
public class Factory<T> {

	private final Class<T> serviceClass;

	public Factory(Class<T> serviceClass) {
		this.serviceClass = serviceClass;
	}

	/**
	 * @return the registered service, or null when none is registered
	 */
	public T getService() {
		try {
			// The null context is passed on as is. A missing handler or a refused context becomes
			// null, so callers must check the result.
			return ITApiFactory.getService(serviceClass, null);
		} catch (InvalidContextException e) {
			return null;
		}
	}
}
