package com.sap.it.api.adapter.iflowmonitoring;

import com.sap.it.api.exception.ITApiRuntimeException;

/**
 * Represents a runtime exception thrown by {@link IFlowMonitorService} Interface
 */
public class IFlowMonitorServiceException extends ITApiRuntimeException {

    /**
     * Keep this value unchanged while the serialized form stays compatible; changing it makes
     * previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -4486176063213783959L;

    /**
     * Constructs a new IFlowMonitorServiceException
     */
    public IFlowMonitorServiceException() {
        super();
    }

    /**
     * Constructs a new IFlowMonitorServiceException with the specified detail exception.
     *
     * @param e
     *            the specified detail exception
     */
    public IFlowMonitorServiceException(Exception e) {
        // Only Exception causes are accepted, not any Throwable, so an Error has to be wrapped
        // before being passed here.
        super(e);
    }

    /**
     * Constructs a new IFlowMonitorServiceException with the specified detailed message and
     * detail exception.
     *
     * @param msg
     *            the specified detailed message
     * @param e
     *            the specified detail exception
     */
    public IFlowMonitorServiceException(String msg, Exception e) {
        super(msg, e);
    }

    /**
     * Constructs a new IFlowMonitorServiceException with the specified detailed message.
     *
     * @param msg
     *            the specified detailed message
     */
    public IFlowMonitorServiceException(String msg) {
        super(msg);
    }
}
