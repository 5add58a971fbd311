/*
 * Adds runtime figures, the current size and the message count, to a queue definition while
 * keeping the inherited name, flags and maximum size. All of them are set through the constructor
 * and read back through getters.
 */
package com.sap.it.nm.types.broker;

import java.util.EnumSet;
import java.util.Set;

/**
 * Represents metadata associated to a queue.
 * 
 *
 */
public class QueueInfo extends QueueDefinition {

    private long currentSize;

    private long numberOfMessages;

    public QueueInfo(String name, Set<QueueDefinitionFlag> accessType, long maxSize, long currentSize,
	    long numberOfMessages) {
	super(name, accessType, maxSize);
	this.currentSize = currentSize;
	this.numberOfMessages = numberOfMessages;
    }

    /**
     * Uses an empty flag set, so the resulting queue has no flags.
     */
    public QueueInfo(String name, long maxSize, long currentSize, long numberOfMessages) {
	this(name, EnumSet.noneOf(QueueDefinitionFlag.class), maxSize, currentSize, numberOfMessages);
    }

    public long getCurrentSize() {
	return currentSize;
    }

    public long getNumberOfMessages() {
	return numberOfMessages;
    }
}
