/*
 * Exposes a RetryCounterRepository's cache size and capacity through RetryCounterRepositoryMBean
 * by forwarding each getter to the wrapped repository.
 */
package com.sap.it.op.agent.collector.camel.retry.impl;

public class RetryCounterRepositoryMonitor implements RetryCounterRepositoryMBean {

	private final RetryCounterRepository retryCountingRepository;

	public RetryCounterRepositoryMonitor(RetryCounterRepository retryCountingRepository) {
		this.retryCountingRepository = retryCountingRepository;
	}

	@Override
	public int getCacheSize() {
		// The repository's start() must run before either getter is called, since that method
		// creates the cache they read.
		return retryCountingRepository.getCacheSize();
	}

	@Override
	public int getCacheCapacity() {
		return retryCountingRepository.getCacheCapacity();
	}
}
