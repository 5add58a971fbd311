package com.sap.it.op.mpl.loglevel;

import com.sap.it.commons.lang.Checks;

import java.util.Date;

public class LogLevelUtil {
	/**
	 * Default duration of the debug log level is 24 hours
	 */
	public static final long DEFAULT_DEBUG_ENABLEMENT_DURATION_MS = 24L * 60 * 60 * 1000;

	public static final String DEBUG_ENABLEMENT_TIME_CONFIG_PARAM = "DebugEnablementTime";
	public static final String EXPIRY_TENANT_CONFIG_PARAM = "expiry.debug.enable";

	private final DebugLogLevelConfigurationProvider configProvider;

	/**
	 * Constructor for LogLevelUtil
	 * @param configProvider
	 *           Provides runtime-component specific functionality for obtaining
	 *            relevant artifact and system data (e.g. integrations artifacts
	 *            config-parameters)
	 */
	public LogLevelUtil(DebugLogLevelConfigurationProvider configProvider) {
		this.configProvider = configProvider;
	}

	/**
	 * Check whether DebugEnablementTime config parameter of the integration artifact
	 * is set and active
	 *
	 * @param integrationArtifactId
	 *            the id of the integration artifact
	 * @return true, if debug level is active for the integration artifact
	 */
	public boolean isDebugActive(String integrationArtifactId) {
		DebugLevelConfigInformation configDebugInfo = getDebugConfigInformation(integrationArtifactId);
		return configDebugInfo.isDebugActive();
	}

	/**
	 *
	 * @param integrationArtifactId
	 *            (integration artifact Id/name without version)
	 * @return DebugLevelConfigInformation INFO (e.g. debug active or not) object
	 */
	public DebugLevelConfigInformation getDebugConfigInformation(String integrationArtifactId) {
		// Checked on every call because the constructor accepts a null provider.
		Checks.nonNull(configProvider, "DebugLogLevelConfigurationProvider must not be null!");

		// initialize return object
		DebugLevelConfigInformation retConfigInfo = new DebugLevelConfigInformation();
		retConfigInfo.setIntegrationArtifactId(integrationArtifactId);

		// initialize long value to check active status: 0 (default value) means not
		// active & any other value is the activation timestamp
		long debugEnablementMillis = 0;

		// A null enablement time from the provider is treated as 0, meaning debug is not enabled.
		Long debugEnablement = configProvider.getDebugEnablementTime(integrationArtifactId);
		if (debugEnablement != null) {
			debugEnablementMillis = debugEnablement;
		}

		// Check: DebugEnablementTime (timestamp) is only active if the activation time
		// is not in the future
		if (System.currentTimeMillis() < debugEnablementMillis) {
			debugEnablementMillis = 0;
		}

		// check for expiration time when debug is active
		Long debugEnablementDuration = null;

		if (debugEnablementMillis != 0) {
			debugEnablementDuration = configProvider.getDebugDuration();
			if (debugEnablementDuration == null) {
				debugEnablementDuration = DEFAULT_DEBUG_ENABLEMENT_DURATION_MS;
			}

			// DebugLogging is only true if current time less than activation time + debug
			// duration
			if (System.currentTimeMillis() < (debugEnablementMillis + debugEnablementDuration)) {
				retConfigInfo.setDebugActive(true);
				retConfigInfo.setDebugExpiresAt(new Date(debugEnablementMillis + debugEnablementDuration));
			}
		}

		return retConfigInfo;
	}
}
