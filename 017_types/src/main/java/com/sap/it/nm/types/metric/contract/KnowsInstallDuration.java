package com.sap.it.nm.types.metric.contract;

/**
 * Implemented by classes having
 * information on how long install operation took for them.
 */
public interface KnowsInstallDuration {

	/**
	 * Gets the installation duration time for the artifact(s) represented by this instance.
	 * @return The time the artifact(s) represented by this instance took to get installed.
	 */
	long getInstallDurationTime();
}
