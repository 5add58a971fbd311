package com.sap.it.op.mpl.status;

import com.sap.it.op.mpl.message.status.MessageStatus;
import com.sap.it.op.mpl.message.status.MessageStatusHandler;
import com.sap.it.op.mpl.message.status.ProcessingStatus;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatusEngine {

	private static final Logger LOG = LoggerFactory.getLogger(StatusEngine.class);

	/**
	 * Guarded by this engine's lock for mutation; containsStatusProvider and isEmpty read without
	 * locking.
	 */
	private final Set<StatusProvider> statusProviders;

	Set<StatusProvider> getStatusProviders() {
		return this.statusProviders;
	}

	/**
	 * Starts as PROCESSING and is only replaced by calculateNewOverallStatus, so reporting events
	 * on providers does not change it until that is called.
	 */
	private MessageStatusHandler status = ProcessingStatus.INSTANCE;

	public StatusEngine() {
		statusProviders = new HashSet<>();
	}

	public MessageStatus getStatus() {
		return status.getStatus();
	}

	public synchronized StatusProvider createStatusProvider() {
		StatusProvider statusProvider = new StatusProvider();
		statusProviders.add(statusProvider);
		return statusProvider;
	}

	public synchronized StatusProvider createStatusProvider(Component providingComponent) {
		StatusProvider statusProvider = new StatusProvider(providingComponent);
		statusProviders.add(statusProvider);
		return statusProvider;
	}

	public synchronized boolean removeStatusProvider(StatusProvider statusProvider) {
		return statusProviders.remove(statusProvider);
	}

	/**
	 * An empty provider set leaves the current status unchanged.
	 */
	public synchronized MessageStatus calculateNewOverallStatus() {
		this.status = OverallStatusUtil.calculateOverallStatus(status, statusProviders);
		return status.getStatus();
	}

	/**
	 * Removes all status providers generated from this status provider
	 * 
	 * @param targetProvider
	 */
	public synchronized void clearChildStatusProviders(StatusProvider targetProvider) {
		// Candidates are collected first, because removing from the set while iterating it would
		// throw ConcurrentModificationException.
		HashSet<StatusProvider> toBeRemoved = new HashSet<>();

		for (StatusProvider statusProvider : statusProviders) {
			if (statusProvider.getAncestorStatusProviders().contains(targetProvider)) {
				LOG.trace("Removing status provider with ID: " + System.identityHashCode(statusProvider));
				toBeRemoved.add(statusProvider);
			}
		}

		statusProviders.removeAll(toBeRemoved);

		// Remove recursively the descendants of the removed providers
		for (StatusProvider statusProvider : toBeRemoved) {
			clearChildStatusProviders(statusProvider);
		}
	}

	/**
	 * Test whether this status provider is directly registered with this status
	 * engine
	 * 
	 * @param statusProvider
	 */
	public boolean containsStatusProvider(StatusProvider statusProvider) {
		return this.statusProviders.contains(statusProvider);
	}

	/**
	 * Is true only if no StatusProviders are registered with this engine. This does
	 * not consider possible subsequent engines.
	 */
	public boolean isEmpty() {
		return statusProviders.isEmpty();
	}
}
