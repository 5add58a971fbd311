package com.sap.it.op.agent.collector.camel.retry.impl;

import com.sap.it.commons.lang.annotation.Description;

/**
 * Describes the attributes exposed for monitoring; the accessors only read and do not change the
 * cache.
 */
@Description("Retry Counter Repository for file polling scenarios")
public interface RetryCounterRepositoryMBean {
	/**
	* @return the cache size
	*/
	@Description("Returns the cache size")
	int getCacheSize();

	/**
	 * @return the cache capacity
	 */
	@Description("Returns the cache capacity")
	int getCacheCapacity();
}
