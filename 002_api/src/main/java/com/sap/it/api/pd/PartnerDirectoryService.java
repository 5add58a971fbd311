package com.sap.it.api.pd;

import com.sap.it.api.ITApi;
import com.sap.it.api.pd.exception.PartnerDirectoryException;
import java.security.cert.Certificate;
import java.util.Map;

/**
 * Parameters stored per partner in the partner directory.
 */
public interface PartnerDirectoryService extends ITApi {

	/**
	 * @return the partner the authenticated user belongs to, or null
	 */
	String getPartnerIdOfAuthorizedUser(String userName) throws PartnerDirectoryException;

	/**
	 * @param likePattern parameter ids to match; {@code %} stands for any text, {@code _} for one character
	 */
	Map<String, String> getParametersMatchingPattern(String likePattern, String partnerId, Class<String> type)
			throws PartnerDirectoryException;

	<T> T getParameter(String key, String partnerId, Class<T> type) throws PartnerDirectoryException;

	/**
	 * The pattern lookup above is fixed to Class<String> and a String-valued map, so certificate
	 * parameters are read one key at a time here.
	 */
	Certificate getCertificateParameter(String key, String partnerId) throws PartnerDirectoryException;
}
