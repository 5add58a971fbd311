package com.sap.it.rt.adapter.as4.registry;

import com.sap.it.rt.adapter.as4.component.AS4ClientConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the AS4 client consumers grouped by ConsumerType; every type has its own set, created up
 * front.
 */
public class ConsumerRegistry {

	private static final Logger log = LoggerFactory.getLogger(ConsumerRegistry.class);
	private static ConsumerRegistry registry;
	private final Map<ConsumerType, Set<AS4ClientConsumer>> consumerMap = new HashMap<>();

	/**
	 * All three types are put into the map here, so later lookups by a listed type never return a
	 * null set.
	 */
	private ConsumerRegistry() {
		// Preinit map
		consumerMap.put(ConsumerType.AS4_Push, Collections.synchronizedSet(new HashSet<AS4ClientConsumer>()));
		consumerMap.put(ConsumerType.AS4_Pull, Collections.synchronizedSet(new HashSet<AS4ClientConsumer>()));
		consumerMap.put(ConsumerType.AS4_Receipt, Collections.synchronizedSet(new HashSet<AS4ClientConsumer>()));
	}

	/**
	* Static instance method for defining this class as a singleton
	* 
	* @return the singleton registry instance
	*/
	public static ConsumerRegistry getInstance() {
		// Lazy creation without synchronization: two threads calling this at once can each build a
		// separate registry.
		if (registry == null) {
			registry = new ConsumerRegistry();
		}
		return registry;
	}

	/**
	 * Get (unmodifiable) list of active consumers of given type
	 * 
	 * @param consumerType
	 *            the type of consumers to return
	 * @return unmodifiable list of consumers, empty if the type is unknown
	 */
	public List<AS4ClientConsumer> getConsumersByType(ConsumerType consumerType) {
		// A null type, or one with no entry in the map, gives an empty list rather than an
		// exception.
		Set<AS4ClientConsumer> consumerSet = consumerMap.get(consumerType);
		if (consumerSet == null)
			return Collections.emptyList();
		// Copying into a new list means later registrations do not change a list the caller
		// already holds.
		ArrayList<AS4ClientConsumer> consumerList = new ArrayList<AS4ClientConsumer>(consumerSet);
		return Collections.unmodifiableList(consumerList);
	}

	/**
	 * Get all active consumers
	 * 
	 * @return list of consumers of all types
	 */
	public List<AS4ClientConsumer> getAllConsumers() {
		// The result holds all Push consumers first, then Pull, then Receipt; order within each
		// type follows the HashSet.
		List<AS4ClientConsumer> allConsumers = new ArrayList<AS4ClientConsumer>();
		allConsumers.addAll(getConsumersByType(ConsumerType.AS4_Push));
		allConsumers.addAll(getConsumersByType(ConsumerType.AS4_Pull));
		allConsumers.addAll(getConsumersByType(ConsumerType.AS4_Receipt));
		return allConsumers;
	}

	/**
	 * Register AS4ebHandlerConsumer in map
	 * 
	 * @param consumer
	 *            consumer to register
	 */
	public void register(AS4ClientConsumer consumer, ConsumerType consumerType) {
		// The endpoint URL is read before the type is checked, so a consumer without endpoint or
		// connection params fails here even for a bad type.
		log.info("Registering AS4ebHandlerConsumer consumer: {}",
				consumer.getEndpoint().getConnectionParams().getEndpointUrl());
		Set<AS4ClientConsumer> consumerSet = consumerMap.get(consumerType);
		if (consumerSet == null) {
			log.error("Could not register consumer for type {}", consumerType);
		} else {
			// The set ignores duplicates; registering the same consumer twice keeps only one
			// entry.
			consumerSet.add(consumer);
		}

	}

	/**
	 * 
	 * Unregister AS4ebHandlerConsumer from map
	 * 
	 * @param consumer
	 *            consumer to un-register
	 */
	public void unregister(AS4ClientConsumer consumer, ConsumerType consumerType) {
		log.info("Unregistering AS4ebHandlerConsumer consumer: {}",
				consumer.getEndpoint().getConnectionParams().getEndpointUrl());
		Set<AS4ClientConsumer> consumerSet = consumerMap.get(consumerType);
		if (consumerSet == null) {
			log.error("Could not un-register consumer for type {}", consumerType);
		} else {
			// Removing a consumer that was never registered has no effect.
			consumerSet.remove(consumer);
		}
	}

	/**
	 * Get the AS4ebHandlerConsumer associated with a particular endpoint URL.
	 * 
	 * @param endpointUrl
	 *            the URL of the endpoint to return the consumer for
	 * @return the consumer associated with the endpoint URL
	 */
	public AS4ClientConsumer getConsumerForEndpointUrl(String endpointUrl, ConsumerType consumerType) {
		log.info("Attempting to get consumer for {}", endpointUrl);
		Set<AS4ClientConsumer> consumers = consumerMap.get(consumerType);
		if (consumers != null) {
			// This is a suffix match, so the first consumer whose URL ends the given URL wins;
			// with overlapping suffixes the result depends on HashSet order.
			synchronized (consumers) {
				for (AS4ClientConsumer consumer : consumers) {
					String urlPattern = consumer.getEndpoint().getConnectionParams().getEndpointUrl();
					// A null endpointUrl throws here once a consumer with a non-null URL is found.
					if (urlPattern != null && endpointUrl.endsWith(urlPattern)) {
						return consumer;
					}
				}
			}
		}
		// Null is returned when no consumer matches or the type has no entry.
		return null;
	}
}
