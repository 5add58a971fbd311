/*
 * Combines the statuses of all status providers of a message into one overall status handler.
 * calculateOverallStatus takes the provider status with the highest priority, then keeps the
 * previous overall status if it is final and outranks the new one. StatusEngine calls it under its
 * lock on each recalculation and stores the result as the next old status.
 */
package com.sap.it.op.mpl.status;

import com.sap.it.op.mpl.message.status.MessageStatus;
import com.sap.it.op.mpl.message.status.MessageStatusHandler;
import com.sap.it.op.mpl.message.status.ProcessingStatus;

import java.util.Collections;
import java.util.Comparator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OverallStatusUtil {
	
	private static final Logger LOG = LoggerFactory.getLogger(OverallStatusUtil.class);

	private OverallStatusUtil() {
	}

	/**
	 * Returns null for a null or empty set; otherwise the provider whose status has the highest
	 * priority.
	 */
	public static StatusProvider getStatusProviderWithMaxPriority(Set<StatusProvider> statusProviders) {
		if (statusProviders == null || statusProviders.isEmpty()) {
			return null;
		}
		return Collections.max(statusProviders, new Comparator<StatusProvider>() {
			@Override
			public int compare(StatusProvider o1, StatusProvider o2) {
				int severity1 = o1.getStatus().getPriority();
				int severity2 = o2.getStatus().getPriority();
				// Subtraction cannot overflow because priorities range only from 0 to 230.
				return severity1 - severity2;
			}
		});
	}
	
	public static MessageStatusHandler getOverallStatusFromMessageStatus(StatusProvider statusProvider) {
		return getOverallStatusFromMessageStatus(statusProvider.getStatus());
	}

	/**
	 * Looks the constant up again by name, so the result is the handler that status.getHandler()
	 * returns; a null status throws NullPointerException.
	 */
	public static MessageStatusHandler getOverallStatusFromMessageStatus(MessageStatus status) {
		return MessageStatus.valueOf(status.name()).getHandler();
	}
	
	public static MessageStatusHandler calculateOverallStatus(MessageStatusHandler oldStatus, Set<StatusProvider> statusProviders) {
		MessageStatus status = null;
		// With no providers the old status is returned unchanged; oldStatus must be non-null
		// because the trace message is built from it before logging.
		if (statusProviders == null || statusProviders.isEmpty()) {
			//Nothing changes
			LOG.trace("Status provider is null or empty - Old Status: " + oldStatus.getStatus().name());
			return oldStatus;
		}
		// A single provider is taken as is; each handler reports its own enum constant, so
		// getHandler().getStatus() yields the provider's status.
		if (statusProviders.size() == 1) {
			StatusProvider curStatusProvider = statusProviders.iterator().next();
			LOG.trace("One Status provider  - Status Provider Object ID:" + System.identityHashCode(curStatusProvider));
			status = curStatusProvider.getStatus().getHandler().getStatus();
		} else {
			StatusProvider statusProviderWithMaxPriority = getStatusProviderWithMaxPriority(statusProviders);
			if(statusProviderWithMaxPriority == null){
				status = ProcessingStatus.INSTANCE.getStatus();
			}else{
				status = statusProviderWithMaxPriority.getStatus();
				LOG.trace("Multiple Status provider: " + statusProviders.size());
				for (StatusProvider sProvider : statusProviders) {
					LOG.trace("Known Status provider: " + System.identityHashCode(sProvider));
				}
				LOG.trace("calculateOverallStatus - Status Provider Object ID: " + System.identityHashCode(statusProviderWithMaxPriority));
			}
		}
		LOG.trace("Old Status: " + oldStatus.getStatus().name() + " - Status: " + status.getHandler().getStatus().name());

		// A final old status is kept when the new status ranks lower: old CANCELLED (210, final)
		// with providers at RETRY (110) stays CANCELLED, while old COMPLETED (0, final) with
		// providers at ERROR (120) becomes ERROR.
		if (oldStatus.getStatus().isFinalStatus() && status.getPriority() < oldStatus.getStatus().getPriority()) {
			LOG.trace("Resulting Status: " + oldStatus.getStatus().name());

			return oldStatus;
		}
		LOG.trace("Resulting Status: " + status.getHandler().getStatus().name());
		return status.getHandler();
	}
}
