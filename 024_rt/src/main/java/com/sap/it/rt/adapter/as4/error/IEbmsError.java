package com.sap.it.rt.adapter.as4.error;

import java.io.Serializable;

/**
 * This interface contains the error specification of an ebMS error.
 */
public interface IEbmsError extends Serializable {

	/**
	 * Error code to return in the ErrorDetail structure
	 */
	String getErrorCode();

	/**
	 * Severity: A mandatory attribute that indicates the severity of the error.
	 * Valid values are Warning or Failure. Failure indicates that the message
	 * is being rejected. Warning indicates processing of the message
	 * continues.
	 */
	EEbmsErrorSeverity getSeverity();

	/**
	 * ShortDescription: is a mandatory attribute that contains a short
	 * description for the error.
	 */
	String getShortDescription();

	/**
	 * ErrorDetail: is an element whose content should be human readable, i.e.,
	 * provide details of the error in a language that can be understood to the
	 * recipient of the error.
	 */
	EEbmsErrorText getErrorDetail();

	/**
	 * Category: positions this error in the processing. For Instance:
	 * Processing, communication, content...
	 */
	EEbmsErrorCategory getCategory();

}
