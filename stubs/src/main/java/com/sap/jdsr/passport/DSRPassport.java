// Stand-in for the host's passport library (end-to-end tracing passport carried with a message).
package com.sap.jdsr.passport;

/**
 * A tracing passport: the transaction it belongs to, the systems it passed and the connection it
 * was last sent over.
 */
public class DSRPassport {

    final int version;
    final int traceFlag;
    final String systemId;
    final int service;
    final String user;
    final String action;
    final int actionType;
    String prevSystemId;
    final String transId;
    final String client;
    int systemType;
    final byte[] transIdBytes;
    byte[] connectionId;
    int connectionCounter;

    public DSRPassport(int version, int traceFlag, String systemId, int service, String user, String action,
            int actionType, String prevSystemId, String transId, String client, int systemType, byte[] transIdBytes,
            byte[] connectionId, int connectionCounter) {
        this.version = version;
        this.traceFlag = traceFlag;
        this.systemId = systemId;
        this.service = service;
        this.user = user;
        this.action = action;
        this.actionType = actionType;
        this.prevSystemId = prevSystemId;
        this.transId = transId;
        this.client = client;
        this.systemType = systemType;
        this.transIdBytes = transIdBytes;
        this.connectionId = connectionId;
        this.connectionCounter = connectionCounter;
    }

    public int getSystemType() {
        return systemType;
    }

    public void setSystemTypeInternal(int systemType) {
        this.systemType = systemType;
    }

    public void setPrevSystemIdInternal(String prevSystemId) {
        this.prevSystemId = prevSystemId;
    }

    public String getTransId() {
        return transId;
    }

    public String getConnectionIdHex() {
        return com.sap.jdsr.util.ConvertHelper.byteArrayToHex(connectionId);
    }

    public String getPrevCompName() {
        return prevSystemId;
    }

    public String getCompName() {
        return systemId;
    }

    public int getConnectionCounter() {
        return connectionCounter;
    }
}
