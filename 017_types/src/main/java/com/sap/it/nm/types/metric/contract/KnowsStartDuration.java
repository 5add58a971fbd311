package com.sap.it.nm.types.metric.contract;

/**
 * Implemented by classes having 
 * information on how long start operation took for them.
 */
public interface KnowsStartDuration {

	/**
	 * Gets the start duration time for the artifact(s) represented by this instance.
	 * @return The time the artifact(s) represented by this instance took to get started.
	 */
	long getStartDurationTime();
}
