package com.sap.it.api.adapter.monitoring;

import java.io.Serializable;
import java.util.List;

/**
 * Information about the endpoints of an adapter instance in one iFlow.
 */
public class AdapterEndpointInformation implements Serializable {

	private static final long serialVersionUID = 4983290061281820272L;

	private static final int PRIME = 31;

	/**
	 * Stored by reference; changing the caller's list afterwards changes equals and hashCode, so
	 * don't mutate it while the object is a map or set key.
	 */
	private List<AdapterEndpointInstance> adapterEndpointInstances;

	private String integrationFlowId;
	
	/**
	 * Left null by the default and two-argument constructors; equals treats a null protocol as
	 * equal only to another null.
	 */
	private Protocol protocol;

	/**
	 * Constructs an {@code AdapterEndpointInformation}.
	 */
	public AdapterEndpointInformation() {
		// Default constructor
	}

	/**
	 * Constructs an {@code AdapterEndpointInformation}.
	 * 
	 * @param adapterEndpointInstances
	 *            List of endpoints.
	 * @param integrationFlowId
	 *            iFlow identifier.
	 */
	public AdapterEndpointInformation(final List<AdapterEndpointInstance> adapterEndpointInstances,
			final String integrationFlowId) {
		this.adapterEndpointInstances = adapterEndpointInstances;
		this.integrationFlowId = integrationFlowId;
	}

	/**
	 * Constructs an {@code AdapterEndpointInformation}.
	 * 
	 * @param adapterEndpointInstances
	 *            List of endpoints.
	 * @param integrationFlowId
	 *            iFlow identifier.
	 * @param protocol
	 *            the adapter protocol
	 */
	public AdapterEndpointInformation(final List<AdapterEndpointInstance> adapterEndpointInstances,
			final String integrationFlowId, final Protocol protocol) {
		this.adapterEndpointInstances = adapterEndpointInstances;
		this.integrationFlowId = integrationFlowId;
		this.protocol = protocol;
	}

	/**
	 * Gets a list with information about all exposed endpoints of an adapter instance in an iFlow.
	 * 
	 * @return exposed endpoints.
	 */
	public List<AdapterEndpointInstance> getAdapterEndpointInstances() {
		return adapterEndpointInstances;
	}

	/**
	 * Sets a list with information about all exposed endpoints of an adapter instance in an iFlow.
	 * 
	 * @param adapterEndpointInstances
	 */
	public void setAdapterEndpointInstances(final List<AdapterEndpointInstance> adapterEndpointInstances) {
		this.adapterEndpointInstances = adapterEndpointInstances;
	}

	/**
	 * Gets the id of the iFlow where the endpoints were exposed.
	 * 
	 * @return iFlow id.
	 */
	public String getIntegrationFlowId() {
		return integrationFlowId;
	}

	/**
	 * Sets the id of the iFlow where the endpoints were exposed.
	 * 
	 * @param integrationFlowId
	 */
	public void setIntegrationFlowId(final String integrationFlowId) {
		this.integrationFlowId = integrationFlowId;
	}

	/**
	 * Get Protocol
	 */
	public Protocol getProtocol() {
		return protocol;
	}

	/**
	 * Set Protocol
	 */
	public void setProtocol(Protocol protocol) {
		this.protocol = protocol;
	}

	@Override
	public int hashCode() {
		// With all three fields null this yields ((1*31+0)*31+0)*31+0 = 29791.
		int result = 1;

		result = PRIME * result + ((integrationFlowId == null) ? 0 : integrationFlowId.hashCode());
		// List equality compares elements in order, so the same endpoints in a different order
		// give a different hash and are not equal.
		result = PRIME * result + ((adapterEndpointInstances == null) ? 0 : adapterEndpointInstances.hashCode());
		result = PRIME * result + ((protocol == null) ? 0 : protocol.hashCode());

		return result;
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class match rather than instanceof, so a subclass instance never equals a base
		// instance and equals stays symmetric.
		if (getClass() != obj.getClass()) {
			return false;
		}

		final AdapterEndpointInformation other = (AdapterEndpointInformation) obj;

		return (integrationFlowId == other.integrationFlowId
				|| (integrationFlowId != null && integrationFlowId.equals(other.integrationFlowId)))
				&& (adapterEndpointInstances == other.adapterEndpointInstances || (adapterEndpointInstances != null
						&& adapterEndpointInstances.equals(other.adapterEndpointInstances)))
				&& (protocol == other.protocol || (protocol != null && protocol.equals(other.protocol)));
	}
}
