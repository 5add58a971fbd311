/*
 * Holds typed keys for control data used while message processing logs are handled: a status
 * engine, two Boolean flags for the start and completion of Camel exchange processing, and a map
 * of current log parts. Each key is built by grantKey when the class is initialized.
 */
package com.sap.it.op.mpl;

import com.sap.it.op.mpl.status.StatusEngine;

import java.util.Map;

public class TypedMplControlDataKeys {

	/**
	 * The private constructor means the class is used only through its static keys.
	 */
	private TypedMplControlDataKeys() {}
	
	public static final TypedMessageProcessingLogKey<StatusEngine> TK_STATUS_ENGINE = TypedMessageProcessingLogKey
			.grantKey(StatusEngine.class, "StatusEngine");
	
	public static final TypedMessageProcessingLogKey<Boolean> TK_CAMEL_EXCHANGE_PROCESSING_DONE = TypedMessageProcessingLogKey
			.grantKey(Boolean.class, "CamelExchangeProcessingDone");
	
	public static final TypedMessageProcessingLogKey<Boolean> TK_CAMEL_EXCHANGE_PROCESSING_STARTED = TypedMessageProcessingLogKey
			.grantKey(Boolean.class, "CamelExchangeProcessingStarted");
	
	/**
	 * A raw Map.class is passed because of erasure; the String-to-part mapping exists only at
	 * compile time.
	 */
	public static final TypedMessageProcessingLogKey<Map<String, MessageProcessingLogPart>> TK_CAMEL_EXCHANGE_TO_CURRENT_MPLPART = TypedMessageProcessingLogKey
			.grantKey(Map.class, "CamelExchangeToCurrentMplPart");
}
