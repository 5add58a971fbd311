package com.sap.it.rt.adapter.as4.response;

import com.sap.it.rt.as4.exception.AS4Exception;

/**
 * Verifies an AS4 response.
 *
 */
public interface IResponseVerifier {

	/**
	 * Throws AS4Exception when the response does not pass verification.
	 */
	void verify() throws AS4Exception;

}
