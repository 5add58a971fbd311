package com.sap.it.op.agent.api;

import com.sap.it.op.agent.mpl.MplConfiguration;
import com.sap.it.op.mpl.MessageProcessingLogPart;

/**
 * Interface that hides completely the implementation details e.g., remote or in-memory for
 * <code>MessageProcessingLogPart</code>.
 */
public interface MessageProcessingLogSink {
    /**
     * This is the main entry point for creating a new MPL.
     */
    MessageProcessingLogPart create(Exchange exchange, MplConfiguration mplConfig);

    /**
     * Creates a new MPL part as an alternate entry point.<br>
     * Potential use cases:
     * <ul>
     * <li>After intermediate failure then we should create a new part / detached part</li>
     * <li>One adapter consumes from one broker and emits the data into HTTP e.g., ActiveMQ->HTTP</li>
     * </ul>
     *
     */
    MessageProcessingLogPart create(Exchange exchange, String id, MplConfiguration mplConfig);

    /**
     * Creates a new MPL part as an alternate entry point.<br>
     * Possible use cases: use the provided timestamp instead of inferring it from the process.
     *
     */
    MessageProcessingLogPart create(Exchange exchange, long timestamp, String id, MplConfiguration mplConfig);

    /** Gets Message Processing Part specified by key from persistence store. */
    MessageProcessingLogPart get(String key);

    /** Publishes/persists MPL part to persistence store. */
    void publish(MessageProcessingLogPart value);

    /**
     * publishes/persists an "intermediate" part for rich MPL for an active MPL part.
     *
     * Rich MPLs means that each step will have access to its corresponding content.
     */
    void publishIntermediate(MessageProcessingLogPart value);

    /**
     * Flushes some of the parts to the underlying persistence layer. Note that the caller does not
     * have any control where the data is finally going but it gives a hint to the provider of the
     * persistence layer that it should flush them at this stage if there is a need e.g., flush the
     * cache to a relation database.
     */
    void flushPublished();

    /**
     * Method to be called during shutdown to do any cleanup
     *
     * @throws Exception
     */
    void shutdown() throws Exception;
}
