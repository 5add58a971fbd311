/*
 * Reports the inbound AS4 endpoints of registered consumers for adapter monitoring. Both lookups
 * walk every consumer in the ConsumerRegistry singleton and skip those without an endpoint URL.
 * Each remaining consumer becomes an entry-point record whose path gets a prefix chosen by message
 * protocol and whose additional info lists agreement and responder party data. The unfiltered
 * lookup falls back to one generic /as4 record when nothing qualifies, while the per-flow lookup
 * returns an empty list instead.
 */
package com.sap.it.rt.adapter.as4.endpoint;

import com.sap.it.api.adapter.monitoring.AdapterEndpointInformation;
import com.sap.it.api.adapter.monitoring.AdapterEndpointInformationService;
import com.sap.it.api.adapter.monitoring.AdapterEndpointInstance;
import com.sap.it.api.adapter.monitoring.EndpointCategory;
import com.sap.it.api.adapter.monitoring.Protocol;
import com.sap.it.rt.adapter.as4.component.AS4ClientConsumer;
import com.sap.it.rt.adapter.as4.component.AS4ClientEndpoint;
import com.sap.it.rt.adapter.as4.registry.ConsumerRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AS4SenderAdapterEndpointInfoService implements AdapterEndpointInformationService {

	
	/**
	 * Generic prefix, used for protocols other than AS4Pull and AS4Receipt and for the fallback
	 * record.
	 */
	private static final String AS4_PATH = "/as4";

	private static final String AS4_PULL_PATH = "/as4/pull";

	private static final String AS4_RECEIPT_PATH = "/as4/receipt";

	protected final Logger log = LoggerFactory.getLogger(getClass());
	
	@Override
	public List<AdapterEndpointInformation> getAdapterEndpointInformation() {
		log.debug("Entering {}", "getAdapterEndpointInformation()");
		List<AdapterEndpointInformation> endPointInfos = new ArrayList<>();
		
		final List<AS4ClientConsumer> allConsumers = ConsumerRegistry.getInstance().getAllConsumers();
		for (AS4ClientConsumer consumer : allConsumers) {
			final String projectID = consumer.getProjectID();//This gives flow ID.
			log.debug("Checking channel ID: {}", projectID);
			final AS4ClientEndpoint as4Endpoint = consumer.getEndpoint();
			final String endpointUrl = as4Endpoint.getConnectionParams().getEndpointUrl();
			// Consumers without an endpoint URL are not reported.
			if (endpointUrl != null) {
				createAndAddAdapterEndpointInstance(endPointInfos, as4Endpoint, projectID, as4Endpoint.getMessageProtocol());
			}
		}

		// With no reportable consumer, the base path /as4 is still reported under a fixed flow ID,
		// so this method never returns an empty list.
		if (endPointInfos.isEmpty()) {
			AdapterEndpointInformation adapterEndpointInformation = new AdapterEndpointInformation();
			final AdapterEndpointInstance as4EndpointInstance = new AdapterEndpointInstance(EndpointCategory.ENTRY_POINT, AS4_PATH);
			List<AdapterEndpointInstance> adapterEndpointInstances = new ArrayList<>();
			adapterEndpointInstances.add(as4EndpointInstance);
			adapterEndpointInformation.setAdapterEndpointInstances(adapterEndpointInstances);
			adapterEndpointInformation.setIntegrationFlowId("AS4AdapterServletEndpointInformation");
			adapterEndpointInformation.setProtocol(Protocol.AS4);
			endPointInfos.add(adapterEndpointInformation);
		}
		
		log.debug("Returning from getAdapterEndpointInformation: size {}", endPointInfos.size());
		return endPointInfos;
	}

	/**
	 * Same walk as above, but it keeps only consumers whose project ID equals iflowId. A null
	 * iflowId or no match yields an empty list, with no fallback record.
	 */
	public List<AdapterEndpointInformation> getAdapterEndpointInformationByIFlow(String iflowId) {
		log.debug("Entering getAdapterEndpointInformation: {}", iflowId);

		final List<AdapterEndpointInformation> endPointInfos = new ArrayList<>();
		if (iflowId != null) {
			final List<AS4ClientConsumer> allConsumers = ConsumerRegistry.getInstance().getAllConsumers();
			for (AS4ClientConsumer consumer : allConsumers) {
				final String projectID = consumer.getProjectID();//This gives flow ID.
				log.debug("Checking channel ID: {}", projectID);
				final AS4ClientEndpoint as4Endpoint = consumer.getEndpoint();
				// The comparison is exact and case-sensitive; consumers with a null project ID
				// never match.
				if (projectID != null && projectID.equals(iflowId)) {
					final String endpointUrl = as4Endpoint.getConnectionParams().getEndpointUrl();
					if (endpointUrl != null) {
						createAndAddAdapterEndpointInstance(endPointInfos, as4Endpoint, projectID, as4Endpoint.getMessageProtocol());
					}
				}
			}
		}
		log.debug("Returning from getAdapterEndpointInformation: size {}: ", endPointInfos.size());
		return endPointInfos;
	}
	

	/**
	 * This method creates EndpointInstance and 
	 * adds it to List of endPointInfos param 
	 * 
	 * @param endPointInfos
	 * @param as4Endpoint
	 * @param projectID
	 * @param messageProtocol
	 */
	private void createAndAddAdapterEndpointInstance(List<AdapterEndpointInformation> endPointInfos,
			AS4ClientEndpoint as4Endpoint, String projectID, String messageProtocol) {
		//Add conditional prefix to end point url. 
		final String agreement = as4Endpoint.getConnectionParams().getAgreementPush();
		// The agreement comes from the connection parameters, while the responder party values
		// come from the processing parameters.
		final String partyId = as4Endpoint.getProcessingParams().getResponderPartyId();
		final String partyRole = as4Endpoint.getProcessingParams().getResponderPartyRole();
		final String partyType = as4Endpoint.getProcessingParams().getResponderPartyType();	

		// The prefix is joined to the URL with no separator added; for example, protocol AS4Pull
		// and endpoint URL /orders give /as4/pull/orders.
		final String endpoint = getPathPrefix(messageProtocol) + as4Endpoint.getConnectionParams().getEndpointUrl();
		// String.format renders a null value as the text null. For example, agreement A1, party ID
		// P1, role R and type T give: Agreement: "A1"; Party ID: "P1"; Party Role: "R"; Party
		// Type: "T".
		final String header = String.format("Agreement: \"%s\"; Party ID: \"%s\"; Party Role: \"%s\"; Party Type: \"%s\"", agreement, partyId,
				partyRole, partyType);
		
		final AdapterEndpointInstance as4EndpointInstance = new AdapterEndpointInstance(EndpointCategory.ENTRY_POINT, endpoint, header);
		// Each consumer gets its own information object holding a single instance, tagged with its
		// project ID and the AS4 protocol.
		final AdapterEndpointInformation as4EndpointInformation = new AdapterEndpointInformation(Collections.singletonList(as4EndpointInstance), projectID, Protocol.AS4);
		log.debug("Adding AS4AdapterEndpointInformation: {}", as4EndpointInstance.getRelativeEndpointUrl());
		log.debug("AS4AdapterEndpointInformation additional info: {}", as4EndpointInstance.getAdditionalInfo());
		endPointInfos.add(as4EndpointInformation);
	}

	/**
	 * @param messageProtocol
	 * @return the path prefix for the given message protocol
	 */
	private String getPathPrefix(String messageProtocol) {
		String pathPrefix;
		// The match is exact and case-sensitive; null and every other value fall through to the
		// generic path.
		if ("AS4Pull".equals(messageProtocol)) {
			pathPrefix = AS4_PULL_PATH;
		} else if ("AS4Receipt".equals(messageProtocol)) {
			pathPrefix = AS4_RECEIPT_PATH;
		} else {
			pathPrefix = AS4_PATH; // we have a generic path which accepts all AS4 messages.
		}
		return pathPrefix;
	}
}
