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
	 * Create a new root {@link MessageProcessingLogPart} with the given id, as an alternate entry point
	 * (for example an MPL id taken from the incoming message or pregenerated).
	 * 
	 * @param exchange
	 * @param id
	 * @param mplConfiguration
	 * @return null if the log level is NONE
	 */
	public MessageProcessingLogPart create(Exchange exchange, String id, MplConfiguration mplConfiguration);
	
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
