/*
 * Adapts the application's Logger interface to a single SLF4J logger. Every overload first checks
 * whether the target SLF4J level is enabled and only then builds the text with MessageTools, so no
 * formatting work is done for disabled levels. A message category selects error, warn or info
 * through two switch helpers that must agree. Plain messages, and string forms given without a
 * category, are logged at error.
 */
package com.sap.it.commons.logging.slf4j.internal;

import com.sap.it.commons.lang.Checks;
import com.sap.it.commons.logging.CategorizedMessage;
import com.sap.it.commons.logging.Logger;
import com.sap.it.commons.logging.Message;
import com.sap.it.commons.logging.MessageCategory;
import com.sap.it.commons.logging.MessageInstance;
import com.sap.it.commons.logging.MessageTools;

import org.slf4j.LoggerFactory;

public class LoggerSlf4j implements Logger {

    /**
     * The only SLF4J target, fixed at construction; both constructors reject null.
     */
    private final org.slf4j.Logger internalLogger;

    /**
     * Obtains the SLF4J logger named after the requesting class from LoggerFactory.
     */
    public LoggerSlf4j(final Class<?> requesterClass) {
        Checks.nonNull(requesterClass, "Requesterclass for log must not be null");

        this.internalLogger = LoggerFactory.getLogger(requesterClass);
    }

    public LoggerSlf4j(final org.slf4j.Logger logger) {
        Checks.nonNull(logger, "logger for log must not be null");
        this.internalLogger = logger;
    }

    public void log(final Message message) {
        // The cast passes a null parameter array itself, not a one-element array holding null.
        log(message, (Object[]) null);
    }

    public void log(final MessageInstance messageInstance) {
        MessageCategory category = null;
        // A plain Message has no category. A CategorizedMessage whose category is null falls
        // through to the ERROR default below as well.
        if (messageInstance.getMessage() instanceof CategorizedMessage) {
            category = ((CategorizedMessage) messageInstance.getMessage()).getMessageCategory();
        }
        if (category == null) {
            category = MessageCategory.ERROR;
        }
        // The check comes before assembleMessage, so nothing is built when the level is off.
        if (!(isLoggerEnabled(category))) {
            // Log is not enabled, do nothing
            return;
        }
        final String lmessageToLog = MessageTools.assembleMessage(messageInstance);
        logMessage(category, lmessageToLog);
    }

    @Override
    public void log(final Message message, final Object... messageParameter) {
        // A Message without a category is always written at error, so only the error level is
        // checked.
        if (!(this.internalLogger.isErrorEnabled())) {
            // No logging needed, no logger has to be called
            return;
        }

        final String lmessageToLog = MessageTools.assembleMessage(message, messageParameter);

        this.internalLogger.error(lmessageToLog);
    }

    /**
     * Returns true only for ERROR, WARNING or INFO when the matching SLF4J level is on. For
     * example, WARNING with warn disabled returns false.
     */
    private boolean isLoggerEnabled(final MessageCategory category) {
        switch (category) {
        case ERROR:
            if (!(this.internalLogger.isErrorEnabled())) {
                return false;
            }
            break;
        case WARNING:
            if (!(this.internalLogger.isWarnEnabled())) {
                return false;
            }
            break;
        case INFO:
            if (!(this.internalLogger.isInfoEnabled())) {
                return false;
            }
            break;
        // Any other category is reported as disabled, so callers return before logMessage is
        // reached.
        default:
            return false;
        }
        return true;
    }

    /**
     * Must map each category to the same level that isLoggerEnabled checked, or messages would be
     * written at a level that was never tested.
     */
    private void logMessage(final MessageCategory category, final String message) {
        switch (category) {
        case ERROR:
            this.internalLogger.error(message);
            break;
        case WARNING:
            this.internalLogger.warn(message);
            break;
        case INFO:
            this.internalLogger.info(message);
            break;
        default:
            // no logging if unknown category
            break;
        }
    }

    @Override
    public void log(final CategorizedMessage message, final Object... messageParameter) {
        // The same category from the message drives both the enabled check and the write.
        if (!(isLoggerEnabled(message.getMessageCategory()))) {
            // No logging needed, no logger has to be called
            return;
        }

        final String lmessageToLog = MessageTools.assembleMessage(message, messageParameter);

        logMessage(message.getMessageCategory(), lmessageToLog);
    }

    @Override
    public void log(final CategorizedMessage message) {
        log(message, (Object[]) null);
    }

    @Override
    public void log(final String subSystem, final String subSystemPart, final String messageId, final String messageText) {
        // String forms without a category default to ERROR and all funnel into the six-argument
        // overload.
        log(MessageCategory.ERROR, subSystem, subSystemPart, messageId, messageText);
    }

    @Override
    public void log(final String subSystem, final String subSystemPart, final String messageId, final String messageText,
            final Object... messageParameter) {
        log(MessageCategory.ERROR, subSystem, subSystemPart, messageId, messageText, messageParameter);
    }

    @Override
    public void log(final MessageCategory category, final String subSystem, final String subSystemPart, final String messageId,
            final String messageText) {
        log(category, subSystem, subSystemPart, messageId, messageText, (Object[]) null);
    }

    @Override
    public void log(final MessageCategory category, final String subSystem, final String subSystemPart, final String messageId,
            final String messageText, final Object... messageParameter) {
        if (!(isLoggerEnabled(category))) {
            // Log is not enabled, do nothing
            return;
        }
        // Assembled only after the level check passes; the parameters may be null when reached
        // from the five-argument form.
        final String lmessageToLog = MessageTools.assembleMessage(subSystem, subSystemPart, messageId, messageText, messageParameter);

        logMessage(category, lmessageToLog);
    }
}
