package com.sap.it.api.adapter.monitoring;

import java.util.List;

/**
 * Service to get information about endpoints exposed by inbound adapter instances in an iFlow.
 */
public interface AdapterEndpointInformationService {

	/**
	 * Gets information about all the endpoint of the inbound adapter instances in the current iFlow.
	 * 
	 * @return endpoint information.
	 */
	List<AdapterEndpointInformation> getAdapterEndpointInformation();

	/**
	 * Gets information about all the endpoints of the inbound adapter instances in a specific iFlow.
	 * 
	 * @param iFlowName
	 *            iFlow to get exposed endpoints from.
	 * @return endpoint information.
	 */
	List<AdapterEndpointInformation> getAdapterEndpointInformationByIFlow(final String iFlowName);

}
