/*
 * Contract for collecting ebMS and security errors separately and asking whether any were
 * recorded.
 */
package com.sap.it.rt.adapter.as4.response;

import com.sap.it.rt.adapter.as4.error.EEbmsError;

import java.util.List;

public interface EbErrorHandler {
	
	void addEbError(EEbmsError e);
	
	List<EEbmsError> getAllErrors();
	
	void addSecurityErrors(EEbmsError e);
	
	List<EEbmsError> getAllSecurityErrors();
	
	boolean hasError();

}
