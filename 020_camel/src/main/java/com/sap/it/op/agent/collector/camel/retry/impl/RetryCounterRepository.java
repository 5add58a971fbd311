package com.sap.it.op.agent.collector.camel.retry.impl;

import com.sap.it.commons.data.Pair;

import java.util.Map;

import org.apache.camel.CamelContext;
import org.apache.camel.processor.idempotent.MemoryIdempotentRepository;
import org.apache.camel.spi.IdempotentRepository;

/**
 * A facade for a {@link org.apache.camel.spi.IdempotentRepository} implementation, that keeps track of retry metadata about each file polled from a file system
 * into the context of a camel route.
 * Unless they are removed explicitly, the kept retry metadata for each file will be evicted according to a LRU policy in future, whenever the cache
 * size gets above the predefined size limit i.e. the cache capacity.
 */
public class RetryCounterRepository implements IdempotentRepository<String> {

	/** The delegate */
	private MemoryIdempotentRepository delegate;

	/** The cache containing the retry metadata */
	private Map<String, Pair<Integer, Long>> retryCounters;

	/** The default cache capacity */
	private static final int DEFAULT_CACHE_CAPACITY = 1000;

	/** Defines the cache capacity */
	private int cacheCapacity = DEFAULT_CACHE_CAPACITY;

	/**
	 * Constructor.
	 *
	 * @param camelContext
	 */
	public RetryCounterRepository(final CamelContext camelContext) {
	}

	/**
	 * This method is called on start of the camel context.
	 */
	public void start() throws Exception {
		// The delegate is built here instead of in the constructor, so a capacity set through
		// setCacheCapacity only takes effect if it is set before start.
		delegate = (MemoryIdempotentRepository)MemoryIdempotentRepository.memoryIdempotentRepository(cacheCapacity);
		// The counters live directly in the delegate's own cache map, so they share its
		// capacity-bound eviction; an evicted file starts again at counter 0 with a new base date.
		retryCounters = (Map) delegate.getCache();
	}

	/**
	 * This method is called on stop of the camel context.
	 */
	public void stop() throws Exception {
		// Calling stop before start fails, because the delegate is only created in start.
		delegate.stop();
	}

	/**
	 * {@inheritDoc}
	 *
	 * If the file previously existed in the cache, increase the retry counter. Otherwise, add file to the cache and initialize the retry counter.
	 */
	@Override
	public boolean add(String key) {
		// Every method below reads retryCounters, which stays null until start has run.
		if (retryCounters.containsKey(key)) {
			// The file has already been polled before, we are dealing with a retry
			Pair<Integer, Long> retryCounter = retryCounters.get(key);
			// The base date from the first poll is kept and only the counter grows; for example
			// (0, t) becomes (1, t) and then (2, t).
			retryCounters.put(key, new Pair<Integer,Long>(Integer.valueOf(retryCounter.getFirst() + 1), retryCounter.getSecond()));

			// Returning false tells the idempotent contract that the key was already present.
			return false;
		} else {
			// The file is polled for the first time
			retryCounters.put(key, new Pair<Integer,Long>(Integer.valueOf(0), System.currentTimeMillis()));

			return true;
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * Return whether the file is contained in the cache i.e. returns true if the file has already been polled, otherwise false.
	 */
	@Override
	public boolean contains(String key) {
		return retryCounters.containsKey(key);
	}

	/**
	 * {@inheritDoc}
	 *
	 * If the file existed in the cache, remove it from the cache and return true. Otherwise, return false.
	 */
	@Override
	public boolean remove(String key) {
		// The containsKey check lets the result report whether anything was removed, independent
		// of what the map's remove returns.
		if (retryCounters.containsKey(key)) {
			retryCounters.remove(key);
			return true;
		}
		return false;
	}

	/**
	 * Not used
	 */
	@Override
	public boolean confirm(String key) {
		// Confirmation is a no-op, so an entry only leaves through remove, clear or eviction.
		return true; // Has no effect
	}

	/**
	 * Return the retry counter of the file.
	 *
	 * @return If the file is found in the cache, the current value of retry counter for the file. Otherwise return -1.
	 */
	public int getRetryCounter(String key) {
		if (retryCounters.containsKey(key)) {
			return retryCounters.get(key).getFirst().intValue();
		}

		// -1 cannot be a real counter, because counters start at 0.
		return -1;
	}

	/**
	 * Returns the cache size.
	 *
	 * @return the cache size
	 */
	public int getCacheSize() {
		return retryCounters.size();
	}

	/**
	 * Returns the cache capacity.
	 *
	 * @return the cache capacity
	 */
	public int getCacheCapacity() {
		// This reports the delegate's configured size rather than the field, so it reflects the
		// capacity in effect since start.
		return delegate.getCacheSize();
	}

	/**
	 * Sets the cache capacity.
	 *
	 * @param cacheCapacity
	 */
	public void setCacheCapacity(int cacheCapacity) {
		this.cacheCapacity = cacheCapacity;
	}

	/**
	 * Return the base date of the file.
	 *
	 * @return If the file is found in the cache, the base date for a file. Otherwise return -1.
	 */
	public long getBaseDate(String key) {
		if (retryCounters.containsKey(key)) {
			return retryCounters.get(key).getSecond();
		}

		// -1 stands for an unknown file, because base dates are epoch milliseconds.
		return -1;
	}

	/**
	 * Clear the metadata stored in the cache
	 */
	public void clear() {
		retryCounters.clear();
	}

}
