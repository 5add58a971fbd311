package com.sap.it.rt.adapter.as4.servlet.process;

import com.sap.it.rt.adapter.as4.exception.AS4ProcessorException;
import com.sap.it.rt.as4.exception.AS4Exception;

/**
 * Common entry point through which each AS4 message processor handles one received message.
 */
public interface IProcessor {	
	void process() throws AS4ProcessorException, AS4Exception;
}
