package com.sap.it.gb.share.validation;

import com.sap.it.gb.share.common.Context;

import java.util.List;

/**
 * Each implementation checks one resource type, named by getSupportedResourceType, and returns the
 * logs for the element held in the given context.
 */
public interface IValidator
{
    /**
     * return a list of logs based on the rules applied on the element of the context
     *
     * @param context Context object that includes the element and path reference to the element
     * @return list of IValidatorLog.
     * @throws ValidationException
     * @see Context
     */
    public List<IValidatorLog> validate(Context context) throws ValidationException;

    /**
     * return the type of the IFlow resource for which the rule applies to.
     */
    public String getSupportedResourceType();
}
