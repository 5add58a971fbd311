package com.sap.it.api.adapter.monitoring;

import java.io.Serializable;
import java.util.Objects;

/**
 * Represents one endpoint of an inbound adapter instance in an iFlow.
 */
public class AdapterEndpointInstance implements Serializable {

	private static final long serialVersionUID = -3680589381484470379L;

	private static final int PRIME = 31;

	private EndpointCategory endpointCategory;

	/**
	 * Relative to scheme, host and port, as the constructor documentation describes; no leading
	 * slash or format check is applied.
	 */
	private String relativeEndpointUrl;

	private String additionalInfo;

	/**
	 * Constructs an {@code AdapterEndpointInstance} to represent one endpoint of an adapter instance in an iFlow.
	 * 
	 * @param endpointCategory
	 *            category of the endpoint.
	 * @param relativeEndpointUrl
	 *            relative endpoint URL (relative to {@code http[s]://host:port]}).
	 */
	public AdapterEndpointInstance(EndpointCategory endpointCategory, String relativeEndpointUrl) {
		this(endpointCategory, relativeEndpointUrl, null);
	}

	/**
	 * Constructs an {@code AdapterEndpointInstance} to represent one endpoint of an adapter instance in an iFlow.
	 * 
	 * @param endpointCategory
	 *            category of the endpoint.
	 * @param relativeEndpointUrl
	 *            relative endpoint URL (relative to {@code http[s]://host:port]}).
	 * @param additionalInfo
	 *            additional information about the endpoint, e.g. the canonical name of the Camel component, ...
	 */
	public AdapterEndpointInstance(EndpointCategory endpointCategory, String relativeEndpointUrl,
			String additionalInfo) {
		// Category and URL are mandatory and a null for either throws NullPointerException here,
		// while additionalInfo may stay null.
		Objects.requireNonNull(endpointCategory);
		Objects.requireNonNull(relativeEndpointUrl);

		this.endpointCategory = endpointCategory;
		this.relativeEndpointUrl = relativeEndpointUrl;
		this.additionalInfo = additionalInfo;
	}

	/**
	 * Gets endpoint category.
	 * @return the category to which the endpoint belongs.
	 */
	public EndpointCategory getEndpointCategory() {
		return endpointCategory;
	}

	/**
	 * Gets endpoint relative URL.
	 * @return URL relative to {@code http[s]://host:port]}
	 */
	public String getRelativeEndpointUrl() {
		return relativeEndpointUrl;
	}

	/**
	 * Gets endpoint additional info.
	 * @return optional information, e.g. canonical name of the Camel component.
	 */
	public String getAdditionalInfo() {
		return additionalInfo;
	}

	@Override
	public int hashCode() {
		int result = 1;

		// The field order differs from AdapterEndpointInformation; it only has to cover the same
		// three fields that equals compares.
		result = PRIME * result + ((additionalInfo == null) ? 0 : additionalInfo.hashCode());
		// Enum hashCode is identity-based, so this hash can differ between JVM runs; don't persist
		// it or compare it across processes.
		result = PRIME * result + ((endpointCategory == null) ? 0 : endpointCategory.hashCode());
		result = PRIME * result + ((relativeEndpointUrl == null) ? 0 : relativeEndpointUrl.hashCode());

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
		if (getClass() != obj.getClass()) {
			return false;
		}

		final AdapterEndpointInstance other = (AdapterEndpointInstance) obj;

		// relativeEndpointUrl is compared without a null guard because the constructors reject
		// null and no setter exists to change it.
		return (additionalInfo == other.additionalInfo
				|| (additionalInfo != null && additionalInfo.equals(other.additionalInfo)))
				&& (endpointCategory == other.endpointCategory
						|| (endpointCategory != null && endpointCategory.equals(other.endpointCategory)))
				&& (relativeEndpointUrl == other.relativeEndpointUrl || relativeEndpointUrl.equals(other.relativeEndpointUrl));
	}

}
