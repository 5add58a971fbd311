package com.sap.it.api.adapter.monitoring;

import java.io.Serializable;
import java.util.List;

/**
 * Container object for the details of the Adapter instances referenced by an interface (Integration flow).
 */
public class AdapterEndpointInformation implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 4983290061281820272L;

	/**
	 * Prime multiplier value for calculating {@link #hashCode()}
	 */
	private static final int PRIME = 31;

	/**
	 * Collection of information for the Adapter instances referenced by an interface.
	 */
	private List<AdapterEndpointInstance> adapterEndpointInstances;

	/**
	 * ID string of the interface referencing these Adapter instances.
	 */
	private String integrationFlowId;

	/**
	 * Creates an AdapterEndpointInformation object.
	 */
	public AdapterEndpointInformation() {
	}

	/**
	 * Creates an AdapterEndpointInformation object using the passed arguments.
	 * @param adapterEndpointInstances Collection of information for the Adapter instances referenced by an interface.
	 * @param integrationFlowId ID string of the interface referencing these Adapter instances.
	 */
	public AdapterEndpointInformation(final List<AdapterEndpointInstance> adapterEndpointInstances,
			final String integrationFlowId) {
		super();
		// The list is kept by reference, so later changes to it alter this object's hashCode() and
		// equals() results.
		this.adapterEndpointInstances = adapterEndpointInstances;
		this.integrationFlowId = integrationFlowId;
	}

	/**
	 * Returns the collection of information for the Adapter instances referenced by an interface.
	 * @return A {@link List} of {@link AdapterEndpointInstance} instances.
	 */
	public List<AdapterEndpointInstance> getAdapterEndpointInstances() {
		return adapterEndpointInstances;
	}

	/**
	 * Sets the collection of information for the Adapter instances referenced by an interface.
	 * @param adapterEndpointInstances A {@link List} of {@link AdapterEndpointInstance} instances.
	 */
	public void setAdapterEndpointInstances(final List<AdapterEndpointInstance> adapterEndpointInstances) {
		this.adapterEndpointInstances = adapterEndpointInstances;
	}

	/**
	 * Returns the ID string of the interface referencing these Adapter instances.
	 * @return ID string of the interface.
	 */
	public String getIntegrationFlowId() {
		return integrationFlowId;
	}

	/**
	 * Sets the ID string of the interface referencing these Adapter instances.
	 * @param integrationFlowId ID string of the interface.
	 */
	public void setIntegrationFlowId(final String integrationFlowId) {
		this.integrationFlowId = integrationFlowId;
	}

	@Override
	public int hashCode() {
		// A null field adds 0, so an object with both fields null hashes to 31 * (31 * 1 + 0) + 0
		// = 961.
		int result = 1;
		result = PRIME * result + ((this.integrationFlowId == null) ? 0 : this.integrationFlowId.hashCode());
		result = PRIME * result
				+ ((this.adapterEndpointInstances == null) ? 0 : this.adapterEndpointInstances.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class comparison means a subclass instance never equals an instance of this class,
		// which keeps equals() symmetric.
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final AdapterEndpointInformation other = (AdapterEndpointInformation) obj;
		// Both fields must match, and a field counts as equal when both are null or equals()
		// agrees. The list comparison goes element by element in order. Keep this in step with
		// hashCode().
		return (this.integrationFlowId == other.integrationFlowId
				|| this.integrationFlowId != null && this.integrationFlowId.equals(other.integrationFlowId))
				&& (this.adapterEndpointInstances == other.adapterEndpointInstances
				|| this.adapterEndpointInstances != null && this.adapterEndpointInstances
						.equals(other.adapterEndpointInstances));
	}
}
