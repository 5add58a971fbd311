package com.sap.it.op.mpl;

public enum ExchangeProperty {
    /**
     * Every constant uses the three-argument constructor; the shorter ones default the label to
     * the origin and active to true.
     */
    ODATA_IFLOW ("SAP_IFlowName", "IntegrationFlowName", true),
    ODATA_ENTITY ("SAP_ODataEntityName", "ODataEntityName", true),
    ODATA_OPERATION ("SAP_ODataOperationName", "ODataOperationName", true),
    ODATA_FUNCTION ("SAP_ODataFunctionImportName", "ODataFunctionImportName", true);

    private String origin;
    private TypedMessageProcessingLogKey<String> mplKey;
    private boolean active;

    private ExchangeProperty(String origin) {
        this(origin, true);
    }

    private ExchangeProperty(String origin, boolean active) {
        this(origin, origin, active);
    }

    private ExchangeProperty(String origin, String mplLabel) {
        this(origin, mplLabel, true);
    }

    private ExchangeProperty(String origin, String mplLabel, boolean active) {
        this.origin = origin;
        // Keys are granted at class initialisation, so the label, not the origin, is the name used
        // in the MPL.
        this.mplKey = TypedMessageProcessingLogKey.grantKey(String.class, mplLabel);
        this.active = active;
    }

    /**
     * Name of this {@link ExchangeProperty} in {@link org.apache.camel.Exchange}
     */
    public String origin() { return  origin; };

    /**
     * {@link String} name as it appears in MPL for this {@link ExchangeProperty}
     */
    public TypedMessageProcessingLogKey<String> mplKey() { return  mplKey; }

    /**
     * <code>true</code> to specify that this {@link ExchangeProperty} can be persisted (default),
     * <code>false</code> otherwise.
     */
    public boolean active() { return this.active; }

}
