package com.sap.it.api.ccs.adapter;

import com.sap.it.api.ITApi;
import com.sap.it.api.ccs.adapter.enums.AuthType;
import com.sap.it.api.ccs.adapter.exception.CloudConnectorPropertiesException;

import java.util.Map;

/**
 * This interface can be used to access the cloud connector properties during
 * Runtime. To access this API , use the {@link ITApiFactory} class:
 * {@code ITApiFactory.getApi(CloudConnectorProperties.class)}
 */
public interface CloudConnectorProperties extends ITApi {

	/**
	 * This method retrieves the proxy host for the cloud connector instance mapped to a specific Connection.
	 * The {@code locationId} is provided as {@code header} in case of HTTP Connection 
	 * or via {@code exchange properties} in case of TCP Connection.
	 * @return Proxy Host of the cloud connector instance.
	 * @throws CloudConnectorPropertiesException Exception during fetching the proxy host.
	 */
	String getProxyHost() throws CloudConnectorPropertiesException;

	/**
	 * This method retrieves the proxy port for the cloud connector instance mapped to a specific Connection.
	 * The {@code locationId} is provided as {@code header} in case of HTTP Connection 
	 * or via {@code exchange properties} in case of TCP Connection.
	 * @return Proxy Port of the cloud connector instance.
	 * @throws CloudConnectorPropertiesException Exception during fetching the proxy port.
	 */
	int getProxyPort() throws CloudConnectorPropertiesException;

	/**
	 * This method retrieves the additional headers for the cloud connector instance that needs to be sent via HTTP Post
	 * method.
	 * @return Additional headers as a key-value map
	 * @throws CloudConnectorPropertiesException Exception during fetching the header details.
	 */
	Map<String, String> getAdditionalHeaders() throws CloudConnectorPropertiesException;

	/**
	 * This method returns the authentication type for the cloud connector instance mapped
	 * to a specific Connection and requested user name.
	 * @return Authentication type of the cloud connector instance.
	 */
	AuthType getAuthType();

	/**
	 * This method retrieves the JWTToken from the cloud connector instance mapped to a specific Connection and requested user name.
	 * This is valid when the authentication type is {@link AuthType#JWTTokenAuthentication}
	 * @return JWTToken of the cloud connector instance.
	 * @throws CloudConnectorPropertiesException Exception during fetching the JWTToken.
	 */
	String getJWTToken() throws CloudConnectorPropertiesException;

	/**
	 * This method retrieves the user name for the mapped cloud connector
	 * @param userMappingLabelName label name of the user mapping
	 * @return Username from the matching cloud connector instance.
	 * @throws CloudConnectorPropertiesException Exception during fetching the user name.
	 */
	String getUserName(String userMappingLabelName) throws CloudConnectorPropertiesException;

}
