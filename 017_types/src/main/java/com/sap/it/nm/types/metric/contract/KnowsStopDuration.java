package com.sap.it.nm.types.metric.contract;

/**
 * Implemented by classes having
 * information on how long stop operation took for them.
 */
public interface KnowsStopDuration {

	/**
	 * Gets the stop duration time for the artifact(s) represented by this instance.
	 * @return The time the artifact(s) represented by this instance took to stop.
	 */
	long getStopDurationTime();
}
