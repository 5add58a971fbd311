package com.sap.it.op.mpl;

import com.sap.it.commons.lang.Checks;
import com.sap.it.commons.tools.StringTools;

import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * Extract element in MPL which is causing current error.
 */
public class LastErrorExtractor<T extends MessageProcessingLogPart> {

    // internal for caching
    private Date lastErrorDate;

    /**
     * Caches together with lastError and lastErrorDate; once found, later calls do not traverse
     * again, so parts added afterwards are not seen.
     */
    private String lastErrorStepId;

    private String lastError;

    private final List<T> mplParts;

    /**
     * @param mplParts parts whose root logs are searched for errors, must not be null
     */
    public LastErrorExtractor(List<T> mplParts) {
        Checks.nonNull (mplParts, "Mpl parts must not be null");
        this.mplParts = mplParts;
    }

    /**
     * Retrieve the last error occurred in the {@link MessageProcessingLogRootPartImpl}:
     * Traverse the Message Processing Log tree, search for the log-parts with errors, and collect the information
     * about the error with highest timestamp.
     *
     * @return error text
     */
    public String getLastError ( )
    {
        // If no part holds an error, lastError stays null and every call traverses all parts
        // again.
        if (this.lastError == null)
        {
            for (MessageProcessingLogPart mplPart : this.mplParts)
            {
                traverse (mplPart.getRoot ( ));
            }
        }
        return this.lastError;
    }

    /**
     * Retrieve the step ID of the step in which the last error occurred in the {@link MessageProcessingLogRootPartImpl}:
     * Traverse the Message Processing Log tree, search for the log-parts with errors, and collect the information
     * about the error with highest timestamp.
     *
     * @return modeled step ID
     */
    public String getLastErrorModelStepId ( )
    {
        if (this.lastErrorStepId == null)
        {
            for (MessageProcessingLogPart mplPart : this.mplParts)
            {
                traverse (mplPart.getRoot ( ));
            }
        }
        return this.lastErrorStepId;
    }

    private void traverse ( MessageProcessingLogPart rootMpl )
    {
        // A completed root that carries its own last-error info is taken as authoritative and its
        // children are not searched.
        final boolean rootMplContainedErrorInfo = provideErrorInfoFromRoot (rootMpl);
        if (rootMplContainedErrorInfo)
        {
            return;
        }

        final MessageProcessingLogPartCollection mplParts =
            rootMpl.get (TypedMessageProcessingLogKeys.TK_PART_COLLECTION);
        // Without a part collection the old tree model is walked recursively; the new model is a
        // flat collection read under its read lock.
        if (mplParts == null)
        { // old model
            final List<MessageProcessingLogPart> mplPartsOldModel = rootMpl.getChildren ( );
            for (MessageProcessingLogPart mplPart : mplPartsOldModel)
            {
                traverse (mplPart);
                extractLastError (mplPart);
            }
        }
        else
        { // new model
            final Lock readLock = mplParts.getReadLock ( );
            readLock.lock ( );
            try
            {
                for (MessageProcessingLogPart mplPart : mplParts)
                {
                    extractLastError (mplPart);
                }
            }
            finally
            {
                readLock.unlock ( );
            }
        }
    }

    private boolean provideErrorInfoFromRoot ( MessageProcessingLogPart rootPart )
    {
        final String rootPartLastError = rootPart.get (TypedMessageProcessingLogKeys.TK_LAST_ERROR);
        final String rootPartLastErrorStepId =
            rootPart.get (TypedMessageProcessingLogKeys.TK_LAST_ERROR_MODEL_STEP_ID);

        // Uses the root's stop time as the error's timestamp when comparing against errors from
        // other roots.
        final Date stopDate = rootPart.getStopTime ( );
        // root part not yet completed, its error info cannot be used
        if (stopDate == null)
        {
            return false;
        }

        // last error NULL or provided time is after current stopTime given from root part
        if (((this.lastError == null) || (this.lastErrorDate == null) ||
            (this.lastErrorDate.getTime ( ) < stopDate.getTime ( ))) && rootPartLastError != null)
        {
            this.lastError = rootPartLastError;
            this.lastErrorStepId = rootPartLastErrorStepId;
            this.lastErrorDate = stopDate;
        }

        // Returns true whenever the root has an error, even if a later error already known was
        // kept instead.
        return rootPartLastError != null;
    }

    private void extractLastError ( MessageProcessingLogPart mplPart )
    {
        final String error = mplPart.get (TypedMessageProcessingLogKeys.TK_ERROR);
        final String modeledStepId = mplPart.get (TypedMessageProcessingLogKeys.TK_MODEL_STEP_ID);
        // Parts with a null or empty error text never replace the current error.
        if (StringTools.isEmpty (error))
        {
            return;
        }
        final Date stopDate = mplPart.get (TypedMessageProcessingLogKeys.TK_STOP);
        if (stopDate != null)
        {
            // take this error if none is known yet or it stopped later than the known one
            if ((this.lastErrorDate == null) || (this.lastErrorDate.getTime ( ) < stopDate.getTime ( )))
            {
                this.lastError = error;
                this.lastErrorDate = stopDate;
                this.lastErrorStepId = modeledStepId;
            }
        }
        else if (this.lastErrorDate == null)
        {
            this.lastError = error;
            this.lastErrorStepId = modeledStepId;
        }
    }
}
