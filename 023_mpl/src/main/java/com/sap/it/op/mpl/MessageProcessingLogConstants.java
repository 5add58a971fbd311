package com.sap.it.op.mpl;

public final class MessageProcessingLogConstants {

    public static final String NAME_AGGREGATOR = "Aggregator";

    public static final String STATUS_PROVIDER = "StatusProvider";

    /**
     * Yields "StatusProvider_".
     */
    public static final String STATUS_PROVIDER_PREFIX = STATUS_PROVIDER + "_";

    /**
     * když je v RouteProperties tenhle klíč, tak je v této hodnotě uložený již hotový MPL
     * json blok pro Cxf.
     */
    public static final String MPL_PROPERTIES_FOR_CXF_SECTION = "SAP_MplPropertiesForCxfSection";

    /**
     * Prefix header couplings for Camel runtime imported into MPL.
     */
    public static final String SAP_PROPERTY_HEADER_PREFIX = "SAPProperty_";

}
