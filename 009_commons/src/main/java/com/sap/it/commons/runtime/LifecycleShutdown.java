package com.sap.it.commons.runtime;

public interface LifecycleShutdown {

	/**
	 * controllable shutdown code
	 */
	void shutdown() throws Exception;
}
