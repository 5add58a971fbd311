/*
 * Camel consumer for AS4 client endpoints that registers itself in the shared ConsumerRegistry
 * under a type taken from the endpoint's message protocol. On start it drops any entry for itself
 * still in the registry. It then rejects the deployment if another consumer of the same type has
 * an endpoint URL that matches its own as a regular expression in either direction, and only after
 * that registers. On stop it unregisters before stopping the base consumer.
 */
package com.sap.it.rt.adapter.as4.component;

import com.sap.it.rt.adapter.as4.exception.AS4DuplicateConsumerException;
import com.sap.it.rt.adapter.as4.registry.ConsumerRegistry;
import com.sap.it.rt.adapter.as4.registry.ConsumerType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.camel.Processor;
import org.apache.camel.impl.DefaultConsumer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AS4ClientConsumer extends DefaultConsumer {

	private final Logger logger = LoggerFactory.getLogger(AS4ClientConsumer.class);
	private final String projectID;
	private final AS4ClientEndpoint endpoint;
	
    public AS4ClientConsumer(final AS4ClientEndpoint endpoint, final Processor processor) {
        super(endpoint, processor);
        // The Camel context name serves as the project ID in log messages.
        projectID = endpoint.getComponent().getCamelContext().getName();
        this.endpoint=endpoint;
	}
    
    @Override
	protected void doStart() throws Exception {
    	logger.debug("Starting the consumer!");
		super.doStart();
		final ConsumerRegistry registry = ConsumerRegistry.getInstance();	
		// A duplicate throws before registration, so a rejected consumer is never registered.
		duplicateConsumerCheck(registry);
		//register consumer to registry
		registry.register(this,getConsumerType());
	}

	@Override
    protected void doStop() throws Exception {
    	logger.info("Stopping the consumer!");
        // Unregistering first frees the URL for other consumers even if the base stop fails.
        ConsumerRegistry.getInstance().unregister(this,getConsumerType());
        super.doStop();
    }

	@Override
	public AS4ClientEndpoint getEndpoint(){
    	/*
    	 * Overridden to return the typed local endpoint,
    	 * as duplicateConsumerCheck needs its connection parameters
    	 */
		return endpoint;
	}
	
	/**
	 * Any protocol other than the two named ones, null included, maps to push.
	 */
	private ConsumerType getConsumerType() {
		if("AS4Pull".equals(endpoint.getMessageProtocol())) {
			return ConsumerType.AS4_Pull;
		}else if("AS4Receipt".equals(endpoint.getMessageProtocol()))	{
			return ConsumerType.AS4_Receipt;
		}
		return ConsumerType.AS4_Push;	
	}

	
	public void duplicateConsumerCheck(ConsumerRegistry registry) throws AS4DuplicateConsumerException {
		List<AS4ClientConsumer> consumersList = removeStaleConsumerAndGetUpdatedList(registry);
		for (AS4ClientConsumer consumer : consumersList) {
			log.debug("Comparing with consumer: {}",consumer.getProjectID());
			final String existingEndpointUrl = consumer.getEndpoint().getConnectionParams().getEndpointUrl();
			final String deployedEndpointUrl = getEndpoint().getConnectionParams().getEndpointUrl();			
			// Each URL is used as a regex against the other. For example, an existing "/orders/.*"
			// matches a deployed "/orders/in", and identical URLs without regex metacharacters
			// always match.
			boolean isDuplicate = isMatch(existingEndpointUrl, deployedEndpointUrl);
	
			if (isDuplicate) {
				log.error("New consumer is similar to existing consumer: {}; Properties: URI Address: {};", consumer.getProjectID(),existingEndpointUrl);
				throw new AS4DuplicateConsumerException("Duplicate consumer. Consumer with similar uri address is already deployed.");
			} 
		}
	}
			
	private boolean isMatch(final String existing, final String deployed) {
		// A null URL on either side never counts as a duplicate.
		if(existing == null)
			return false;
		else if (deployed == null)
			return false;
		else			
			// check that either pattern matches the URL or the URL matches the pattern
			return (Pattern.matches(existing,deployed))||(Pattern.matches(deployed,existing));
		
	}
	
	/**
	 * Returns an empty list when the registry is null. If this consumer is still listed, it is
	 * unregistered and the list is read again, so the duplicate check never compares the consumer
	 * with itself.
	 */
	public List<AS4ClientConsumer> removeStaleConsumerAndGetUpdatedList(ConsumerRegistry registry) {
		List<AS4ClientConsumer> consumers = new ArrayList<>();
		//Get the consumers on the registry
		ConsumerType consumerType = getConsumerType();
		if (registry != null) {
			consumers = registry.getConsumersByType(consumerType);

			if(consumers.contains(this)) {
				log.info("Found stale value for consumer: {}",getProjectID());
				//Registry has stale information. Remove the entry.
				registry.unregister(this,consumerType);
				consumers = registry.getConsumersByType(consumerType);
			}
		}
		
		return consumers;
	}
	
	public String getProjectID() {
		return projectID;
	}
}
