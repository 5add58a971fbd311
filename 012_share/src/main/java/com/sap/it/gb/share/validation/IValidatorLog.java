package com.sap.it.gb.share.validation;

/**
 * IValidatorLog interface to introduce different severity and messages types.
 *
 */
public interface IValidatorLog {

    /**
     * return the severity of the log record
     *
     * @return the severity of the log record
     */
    public Severity getSeverity();

    /**
     * return the message string of the log record
     *
     * @return a valid and formatted string
     */
    public String getMessage();

    /**
     * return the object in which the validation rule was relevant.
     *
     * @return String subset of IFlow payload which has the validation error
     */
    public String getSourceObject();

    /**
     * return the name of the object in which the validation was relevant.
     *
     * @return String name of the resource which has the validation error
     */
    public String getResourceName();

    /**
     * return the relative path to the object in which the validation was relevant.
     *
     * @return String path of the resource which has the validation error
     */
    public String getResourcePath();

    /**
     * return the error code of the corresponding validation rule which was not followed
     *
     * @return String error code
     */

    public String getErrorCode();
}
