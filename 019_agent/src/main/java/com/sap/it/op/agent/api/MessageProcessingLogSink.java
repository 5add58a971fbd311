package com.sap.it.op.agent.api;

import com.sap.it.op.agent.mpl.MplConfiguration;
import com.sap.it.op.mpl.MessageProcessingLogPart;

/**
 * An interface which represents the sink for MessageProcessingLogs. Interface hides how the MPLs are finally written
 */
public interface MessageProcessingLogSink {
	
	/**
	 * Create a new root {@link MessageProcessingLogPart} with given startTimestamps and id. Use this to create parts for an existing message.
	 * 
	 * @param exchange
	 * @param startTimestampMillis
	 * @param id
	 * @param mplConfiguration
	 */
	public MessageProcessingLogPart create(Exchange exchange, long startTimestampMillis, String id, MplConfiguration mplConfiguration);

	/**
	 * Register the given {@link MessageProcessingLogPart} as root MPL
	 * 
	 * @param mpl
	 */
	public void registerRootMpl(MessageProcessingLogPart mpl);		

	/**
	 * Create a new root {@link MessageProcessingLogPart} for the given exchange.
	 * 
	 * @param exchange
	 * @param mplConfiguration
	 */
	public MessageProcessingLogPart create(Exchange exchange, MplConfiguration mplConfiguration);	
	
	/**
	 * Create a new child {@link MessageProcessingLogPart} with given parent id. This methods set the initialLogLevel 
	 * if there is not already a set one at the parent. It will return null and set log level to NONE if the log level set at a parent is NONE (or the initialLogLevel is NONE).
	 * Use this if you want to create parts for an existing message possible relaxing the initial loglevel of the part.
	 * 
	 * @param exchange
	 * @param parentId
	 * @param mplConfiguration
	 * @return null if the parent loglevel is NONE or the new initialLogLevel was set to NONE by parent
	 */
	public MessageProcessingLogPart create(Exchange exchange, String parentId, MplConfiguration mplConfiguration);
	
	/**
	 * Get MPL with given id.
	 */
	public MessageProcessingLogPart get(String id);
	
	/**
	 * Sets the final status of the {@link MessageProcessingLogPart} and records the final timestamp
	 * 
	 * @param mpl
	 */
	public void publish(MessageProcessingLogPart mpl);
	
	/**
	 * Does nothing if the accu count is 0 or the log level is ERROR or NONE.
	 * Otherwise it will "merge" the payload content of all buffered (until now) entries and add these as an new mpl
	 * (as child of previous root mpl - only if a root mpl was buffered before) entry to the queue. If the buffer is
	 * empty it is filled with the given parameter mpl.
	 */
	public void publishIntermediate(MessageProcessingLogPart mpl);

	/**
	 * Flush all successfully published MPLs to publisher. Does nothing if {@link #publish(MessageProcessingLogPart)} has not been called before.
	 */
	public void flushPublished();
	
	/**
	 * Finally shutdown the collector and the thread
	 * 
	 * @throws Exception
	 */
	public void shutdown() throws Exception;
}
