package com.sap.it.nm.types.broker;

/**
 * Queue Access Type
 * 
 *
 */
public enum QueueDefinitionFlag {
	/**
	 * The only flag; a QueueDefinition with no flags has an empty set.
	 */
	EXCLUSIVE_ACCESS // access is exclusive to the consumer
}
