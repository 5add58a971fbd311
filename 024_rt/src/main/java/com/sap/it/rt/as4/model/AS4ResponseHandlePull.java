/*
 * Pairs an AS4Message with a DefaultEbmsErrorHandler so both can be passed around as one value.
 * The constructor sets both, the setters replace either one, and nothing is checked or copied, so
 * each may be null.
 */
package com.sap.it.rt.as4.model;

import com.sap.it.rt.adapter.as4.response.DefaultEbmsErrorHandler;
import com.sap.it.rt.adapter.as4.servlet.AS4Message;

public class AS4ResponseHandlePull {
	
	private AS4Message as4Message;

	private DefaultEbmsErrorHandler errorHandler;
	
	public AS4ResponseHandlePull(AS4Message as4Message, DefaultEbmsErrorHandler errorHandler) {
		this.as4Message = as4Message;
		this.errorHandler = errorHandler;
	}
	
	public AS4Message getAs4Message() {
		return as4Message;
	}

	public void setAs4Message(AS4Message as4Message) {
		this.as4Message = as4Message;
	}

	public DefaultEbmsErrorHandler getErrorHandler() {
		return errorHandler;
	}

	public void setErrorHandler(DefaultEbmsErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}
	
}
