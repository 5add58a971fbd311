package com.sap.it.op.mpl.loglevel;

/**
 * An implementer of this interface is responsible for providing system specific
 * configuration related to the debug log level of integration artifacts.
 */
public interface DebugLogLevelConfigurationProvider {

	/**
	 * Queries this configuration provider for the debug enablement time of the given
	 * integration artifact.
	 *
	 * @param integrationArtifactId
	 *            the id of the integration artifact.
	 * @return the debug enablement time as an epoch value in milliseconds.
	 */
	Long getDebugEnablementTime(String integrationArtifactId);

	/**
	 * Queries this configuration provider for the global debug duration settings.
	 *
	 * @return the global debug Duration in milliseconds.
	 */
	Long getDebugDuration();
}
