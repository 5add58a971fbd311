package com.sap.it.op.agent.mpl;

import com.sap.it.commons.config.read.ConfigurationReadService;
import com.sap.it.op.agent.api.ArchiveMessageWriteService;
import com.sap.it.op.agent.api.Exchange;
import com.sap.it.op.agent.trace.TraceWriteService;
import com.sap.it.op.mpl.loglevel.DebugLogLevelConfigurationProvider;

/**
 * Supplies the MPL configuration for an exchange, possibly overriding an existing one with
 * settings found on the exchange.
 */
public interface MplConfigurationProvider {

	/**
	 * Grants instance of {@link MplConfiguration} that is bound to an agent.
	 * 
	 * In the simplest implementation this is either the given config instance or else the MPL default configuration.
	 * 
	 * An implementation may check the present exchange for further mpl related configuration that overrides
	 * the given config.
	 * 
	 * @param exchange
	 * @param existingMplConfiguration
	 * @param configReadService
	 * @param traceWriteService
	 * @param archiveWriteService
     * @param debugLogLevelProvider
	 */
	public MplConfiguration grantMplConfiguration(
	        final Exchange exchange,
            final MplConfiguration existingMplConfiguration,
			final ConfigurationReadService configReadService,
			final TraceWriteService traceWriteService,
			final ArchiveMessageWriteService archiveWriteService,
            final DebugLogLevelConfigurationProvider debugLogLevelProvider);

	/**
	 * Looks up the overall (i.e. both internal and replication) mpl log level
	 * @param exchange
	 */
	public MplLogLevel getOverallMplLogLevel(Exchange exchange);
}
