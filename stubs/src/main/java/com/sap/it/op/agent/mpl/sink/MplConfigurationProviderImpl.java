// Stand-in for the host runtime's MPL configuration provider: the log levels come from the exchange
// (header or property SAP_MessageProcessingLogLevel / ...Replication, property SAP_IS_MPL_ACTIVE),
// else from the given configuration, else from the setting.
package com.sap.it.op.agent.mpl.sink;

import com.sap.it.commons.config.read.ConfigurationReadService;
import com.sap.it.op.agent.api.ArchiveMessageWriteService;
import com.sap.it.op.agent.api.Exchange;
import com.sap.it.op.agent.mpl.ExchangePropertyHeaderNames;
import com.sap.it.op.agent.mpl.MplConfiguration;
import com.sap.it.op.agent.mpl.MplConfigurationProvider;
import com.sap.it.op.agent.mpl.MplLogLevel;
import com.sap.it.op.agent.trace.TraceWriteService;
import com.sap.it.op.mpl.loglevel.DebugLogLevelConfigurationProvider;

public class MplConfigurationProviderImpl implements MplConfigurationProvider {

    private final MplLogLevel defaultLogLevel;

    public MplConfigurationProviderImpl(MplLogLevel defaultLogLevel) {
        this.defaultLogLevel = defaultLogLevel;
    }

    @Override
    public MplConfiguration grantMplConfiguration(Exchange exchange, MplConfiguration existingMplConfiguration,
            ConfigurationReadService configReadService, TraceWriteService traceWriteService,
            ArchiveMessageWriteService archiveWriteService, DebugLogLevelConfigurationProvider debugLogLevelProvider) {
        MplConfiguration settled = exchange.getProperty(ExchangePropertyHeaderNames.MPL_CONFIGURATION_PROPERTY,
                MplConfiguration.class);
        if (settled != null) {
            return settled;
        }
        MplConfiguration config = new MplConfiguration();
        MplLogLevel logLevel = readLogLevel(exchange, ExchangePropertyHeaderNames.MPL_LOG_LEVEL_HEADER);
        if (logLevel == null) {
            logLevel = existingMplConfiguration != null ? existingMplConfiguration.getLogLevelInternal() : defaultLogLevel;
        }
        if (Boolean.FALSE.equals(exchange.getProperty(ExchangePropertyHeaderNames.IS_MPL_ACTIVE_PROPERTY, Boolean.class))) {
            logLevel = MplLogLevel.NONE;
        }
        config.setLogLevelInternal(logLevel);
        MplLogLevel replication = readLogLevel(exchange, ExchangePropertyHeaderNames.MPL_LOG_LEVEL_REPLICATION_HEADER);
        config.setLogLevelReplication(replication == null && existingMplConfiguration != null
                ? existingMplConfiguration.getLogLevelReplication() : replication);
        if (archiveWriteService != null) {
            config.setArchivingConfig(archiveWriteService.createArchivingConfiguration(exchange));
        } else if (existingMplConfiguration != null) {
            config.setArchivingConfig(existingMplConfiguration.getArchivingConfig());
        }
        config.setIFlowId(exchange.getIflowName());
        config.lock();
        return config;
    }

    @Override
    public MplLogLevel getOverallMplLogLevel(Exchange exchange) {
        return grantMplConfiguration(exchange, null, null, null, null, null).getOverallLogLevel();
    }

    private static MplLogLevel readLogLevel(Exchange exchange, String name) {
        String value = exchange.getHeaderValue(name, String.class);
        if (value == null) {
            value = exchange.getProperty(name, String.class);
        }
        return value == null ? null : MplLogLevel.valueOf(value.trim().toUpperCase());
    }
}
