/*
 * Holds message texts as public static String fields, one per key. When the class first loads, its
 * static initializer passes the bundle name and this class to NLS.initializeMessages. The private
 * constructor keeps the class from being created, so callers read the fields statically.
 */
package com.sap.it.op.agent.collector.camel.nls.internal;

import com.sap.it.commons.nls.NLS;

public class Messages extends NLS {

	/**
	 * Dotted bundle path; this is the value the static initializer hands to
	 * NLS.initializeMessages.
	 */
	private static final String BUNDLE_NAME = "com.sap.it.op.agent.collector.camel.nls.internal.messages"; //$NON-NLS-1$

	public static String HandleExchangeCompleted_0;
	public static String HandleExchangeCreated_0;
	public static String HandleExchangeCreated_1;
	public static String HandleExchangeFailed_2;
	public static String MplInterceptor_6;
	public static String MplProcessExchangePartName;
	public static String MplProcessExchangeStepLabel;
	public static String MplUtil_0;
	public static String MplUtil_1;
	public static String EventHandler_0;
	public static String MessageProcessingLog;
	public static String RetryAlertThreshold_0;
	public static String AggregationStarted;
	public static String AggregationContinued;
	public static String CustomShutdownStrategy_Exchangeabandoned;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
