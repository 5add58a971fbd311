package com.sap.it.gb.share.validation;

/**
 * Logger to store and expose the outcome of validation.
 *
 */

public class DefaultValidatorLog implements IValidatorLog {

    /**
     * log message.
     */
    private String message;

    /**
     * fragment to display as part of the payload structure which has the error.
     */
    private String sourceObject;

    /**
     * relative path of the resource which has the error.
     */
    private String resourcePath;

    /**
     * name of the resource which has the error.
     */
    private String resourceName;

    /**
     * error code from validation rules
     */
    private String errorCode;

    /**
     * @see Severity
     */
    private Severity severity;

    /**
     * return the severity of the log message.
     */
    @Override
    public Severity getSeverity() {
        // Null until setSeverity is called; the class sets no default severity, so a log built
        // without it reports none.
        return severity;
    }

    /**
     * return the formatted log message.
     */
    @Override
    public String getMessage() {
        return this.message;
    }

    /**
     * Fragment of the payload structure that has the error, as set through setSourceObject; null
     * until set, since no default is assigned.
     */
    @Override
    public String getSourceObject() {
        return this.sourceObject;
    }

    /**
     * Relative path exactly as passed to setResourcePath; no normalisation is applied here, so
     * callers decide the format.
     */
    @Override
    public String getResourcePath() {
        return resourcePath;
    }

    /**
     * Name of the resource that has the error; null until setResourceName is called.
     */
    @Override
    public String getResourceName() {
        return this.resourceName;
    }

    /**
     * Error code of the broken rule; null until set, so consumers must not assume every log
     * carries a code.
     */
    @Override public String getErrorCode()
    {
        return this.errorCode;
    }

    /**
     * @param severity
     *            severity of the log message
     */
    public void setSeverity(final Severity severity) {
        this.severity = severity;
    }

    /**
     * log message.
     *
     * @param message
     */
    public void setMessage(final String message) {
        this.message = message;
    }

    /**
     * fragment which is as part of the payload structure
     *
     * @param obj
     */
    public void setSourceObject(final String obj) {
        this.sourceObject = obj;
    }

    /**
     * relative path of the resource which has the error
     *
     * @param path
     */
    public void setResourcePath(final String path) {
        this.resourcePath = path;
    }

    /**
     * name of the resource which has the error
     */
    public void setResourceName(final String name) {
        this.resourceName = name;
    }

    /**
     * error code from validation rules
     */
    public void setErrorCode(final String code)
    {
        this.errorCode = code;
    }

}
