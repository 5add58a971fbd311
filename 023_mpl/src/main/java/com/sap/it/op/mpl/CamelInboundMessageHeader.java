package com.sap.it.op.mpl;

public enum CamelInboundMessageHeader {
    /**
     * Origin and MPL label are the same here, so the header keeps its name in the MPL.
     */
    KAFKA_TOPIC ("kafka.TOPIC", "kafka.TOPIC", true),
    KAFKA_PARTITION ("kafka.PARTITION", "kafka.PARTITION", true),
    KAFKA_OFFSET ("kafka.OFFSET", "kafka.OFFSET", true),
    KAFKA_TIMESTAMP ("kafka.TIMESTAMP", "kafka.TIMESTAMP", true),
    KAFKA_KEY ("kafka.KEY", "kafka.KEY", true);

    private String origin;
    private TypedMessageProcessingLogKey<String> mplKey;
    private boolean active;

    private CamelInboundMessageHeader(String origin, String mplLabel, boolean active) {
        this.origin = origin;
        // grantKey runs once per constant at class initialisation, so every constant has its typed
        // String key from the start.
        this.mplKey = TypedMessageProcessingLogKey.grantKey(String.class, mplLabel);
        this.active = active;
    }

    /**
     * Name of this {@link CamelInboundMessageHeader} in {@link org.apache.camel.Message}
     */
    public String origin() { return  origin; };

    /**
     * {@link String} name as it appears in MPL for this {@link CamelInboundMessageHeader}
     */
    public TypedMessageProcessingLogKey<String> mplKey() { return  mplKey; }

    /**
     * <code>true</code> to specify that this {@link CamelInboundMessageHeader} can be persisted,
     * <code>false</code> otherwise.
     */
    public boolean active() { return this.active; }

}
