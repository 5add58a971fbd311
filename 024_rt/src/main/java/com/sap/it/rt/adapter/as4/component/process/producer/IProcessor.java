/*
 * Contract for a producer step that runs and returns response bytes.
 */
package com.sap.it.rt.adapter.as4.component.process.producer;

import com.sap.it.rt.adapter.as4.exception.AS4ProcessorException;

public interface IProcessor {
	byte[] process() throws AS4ProcessorException;
}
