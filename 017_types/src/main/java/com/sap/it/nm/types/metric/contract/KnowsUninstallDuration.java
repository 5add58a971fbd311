package com.sap.it.nm.types.metric.contract;

/**
 * Implemented by classes having
 * information on how long un-install operation took for them.
 */
public interface KnowsUninstallDuration {

	/**
	 * Gets the un-installation duration time for the artifact(s) represented by this instance.
	 * @return The time the artifact(s) represented by this instance took to get un-installed.
	 */
	long getUnInstallDurationTime();
}
