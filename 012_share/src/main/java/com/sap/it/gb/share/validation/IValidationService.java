package com.sap.it.gb.share.validation;

import com.sap.it.gb.share.common.GBException;
import com.sap.it.gb.share.common.GbInputProject;

import java.util.List;
import java.util.Set;

/**
 * Interface to define the capabilities for the validation service.
 */
public interface IValidationService {
    /**
     * execute the validation provider and generate validation log list.
     *
     * @param project
     *            inputProject @see GbInputProject
     * @param categories
     *            validation rule categories
     * @return a list of validation logs from all possible validation
     *         violations @see IValidatorLog
     * @exception GBException
     *                if the validation could not be completed
     */
    List<IValidatorLog> validate(GbInputProject project, Set<String> categories) throws GBException;
}
