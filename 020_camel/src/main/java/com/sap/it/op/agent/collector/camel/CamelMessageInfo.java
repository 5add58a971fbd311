package com.sap.it.op.agent.collector.camel;

/**
 * Immutable holder of the message ID used by the MPL, its base date, the encoded and hashed
 * exchange ID and which kind of ID was found.
 */
public class CamelMessageInfo {
    /**
     * The actual Id, that is used by the MPL.
     */
    private final String id;
    /**
     * The base date of the message.
     */
    private final long baseDate;
    /**
     * The Id of the Exchange, encoded and with an hash value.
     */
    private final String encodedAndHashedId;
    /**
     *  the type of message id identified
     */
    private final MessageIdType idType;
    public enum MessageIdType {
        FILE,
        SAP,
        JMS,
        KAFKA;
    }

    public CamelMessageInfo(String id, long baseDate, String encodedAndHashedId, MessageIdType idType) {
        this.id = id;
        this.baseDate = baseDate;
        this.encodedAndHashedId = encodedAndHashedId;
        this.idType = idType;
    }

    public String getId() {
        return id;
    }

    public long getBaseDate() {
        return baseDate;
    }

    public String getEncodedAndHashedId() {
        return encodedAndHashedId;
    }

    public MessageIdType getIdType() {
        return idType;
    }
}
