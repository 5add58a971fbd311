// Stand-in for the host runtime's MPL configuration service: gives the provider that settles the
// MPL configuration of each exchange.
package com.sap.it.op.agent.mpl.sink;

import com.sap.it.op.agent.mpl.MplConfigurationProvider;
import com.sap.it.op.agent.mpl.MplLogLevel;

public final class MplConfigurationProviderFactory {

    /** System property with the MPL log level of all flows (NONE, ERROR, INFO, DEBUG, TRACE); INFO if unset. */
    public static final String LOG_LEVEL_SETTING = "mpl.logLevel";

    private static final MplConfigurationProviderFactory INSTANCE = new MplConfigurationProviderFactory();

    private final MplConfigurationProvider provider = new MplConfigurationProviderImpl(
            MplLogLevel.valueOf(System.getProperty(LOG_LEVEL_SETTING, MplLogLevel.INFO.name()).trim().toUpperCase()));

    private MplConfigurationProviderFactory() {
    }

    public static MplConfigurationProviderFactory getInstance() {
        return INSTANCE;
    }

    public MplConfigurationProvider getMplConfigurationProvider() {
        return provider;
    }
}
