/*
 * Forwards each exchange event to an EventDelegator OSGi service registered with
 * serviceName=metering.discovery. The service is looked up lazily and kept in a field once found.
 * While no service is found, the lookup is retried on every event and the event is dropped.
 */
package com.sap.it.op.agent.collector.camel.handler.impl;

import com.sap.it.op.event.api.EventDelegator;

import java.util.EventObject;

import org.apache.camel.Exchange;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeteringHandler extends AbstractExchangeEventHandler {
	public static final Logger LOGGER = LoggerFactory.getLogger(MeteringHandler.class);

	/**
	 * Stays null until a lookup succeeds. After that it is reused for all later events without
	 * another lookup.
	 */
	private EventDelegator messageMeteringEventDelegator;
	
	@Override
	public void handle(final EventObject event) {
		LOGGER.debug("enter handle(EventObject)");
		
		// if message metering service is absent, ignore event
		if (messageMeteringEventDelegator == null) {
			// try to load the metering extension if not present
			boolean foundMetering = loadService(getExchange(event));
			if (!foundMetering) {
				LOGGER.debug("Did not find event delegator OSGi service for Metering implementation.");
				return;
			}
		}
		
		messageMeteringEventDelegator.handle(event);
		LOGGER.debug("exit");
	}

	private boolean loadService(final Exchange exchange) {
		LOGGER.debug("enter loadService(Exchange {})", exchange);
		boolean foundService = false;
		ServiceReference<?>[] sr;
		Bundle bundle = FrameworkUtil.getBundle(exchange.getClass());
		// With no bundle for the exchange's class, there is no bundle context to search, so the
		// event is dropped.
		if (bundle == null) return false;
		BundleContext bundleContext = bundle.getBundleContext();
		
		String filter = "(serviceName=metering.discovery)";
		try {
			// The framework returns null rather than an empty array when nothing matches, so both
			// cases are checked.
			sr = bundleContext.getServiceReferences(EventDelegator.class.getName(), filter);

			if(sr == null || sr.length == 0) {
				return false;
			}

		} catch (InvalidSyntaxException e) {
			String error = "Unable to lookup metering.discovery OSGi service";
			LOGGER.error(error);
			throw new MeteringHandlerException(error, e);
		}
		
		// If several services match, only the first returned reference is used.
		messageMeteringEventDelegator = (EventDelegator) bundleContext.getService(sr[0]);
		foundService = true;
		LOGGER.debug("exit");
		return foundService;
	}

}
