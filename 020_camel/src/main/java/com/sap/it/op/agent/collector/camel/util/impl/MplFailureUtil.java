/*
 * Builds a one-line failure text for a Camel exchange and tells whether its exception or fault has
 * already been logged. getFailure joins the exchange exception, or failing that the
 * caught-exception property, with its root cause and optionally the fault message. Exceptions from
 * the com.tplus.transform.runtime package and schema validation errors are replaced by fixed
 * texts. isNewFault compares the fault with the MPL_LOGGED_FAULT property. isNewException compares
 * the exception with the logged exception kept in the monitoring properties and in the log root's
 * control data.
 */
package com.sap.it.op.agent.collector.camel.util.impl;

import com.sap.it.commons.tools.StringTools;
import com.sap.it.op.agent.collector.camel.MplAccessor;
import com.sap.it.op.jutils.ExceptionTools;
import com.sap.it.op.mpl.MessageProcessingLogPart;
import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.processor.validation.SchemaValidationException;
import org.apache.camel.util.ExchangeHelper;

public class MplFailureUtil {

	private static MplFailureUtil instance = new MplFailureUtil();

	/**
	 * Also embedded in the fixed validation text, so the message points to the attachment by this
	 * name.
	 */
	public static final String VALIDATOR_ATTACHMENT_NAME = "XML Validator Error Document";

	private MplFailureUtil() {

	}

	public static MplFailureUtil getInstance() {
		return instance;
	}

	public String getFailure(Exchange exchange) {
		// by default fault message will be logged
		return getFailure(exchange, true);
	}

	public String getFailure(Exchange exchange, boolean logFaultMessage) {
		StringBuilder sb = new StringBuilder();
		Exception exception = exchange.getException();
		if (exception != null) {
			// contains the latest, i.e. earliest exception in the call chain
			Throwable rootCause = ExceptionTools.getRootCause(exception);
			String failure = getFailureFromException(exception);
			sb.append(failure);

			if (rootCause != null) {
				String failureFromRoot = getFailureFromException(rootCause);
				// The cause is added only when it reads differently, e.g.
				// "java.lang.IllegalStateException: bad" wrapping "java.io.IOException: closed"
				// gives "java.lang.IllegalStateException: bad, cause: java.io.IOException:
				// closed"; two validation errors map to the same fixed text, so no cause is added.
				if (StringTools.isEmpty(failure)
						|| !failure.equals(failureFromRoot)) {
					sb.append(", cause: ").append(failureFromRoot);
				}
			}

		}
		// contains an exception which should be logged
		else {
			// No active exception: fall back to the one Camel stored when the exception was
			// handled; a missing property yields null and nothing is appended.
			Exception caughtException = exchange.getProperty(Exchange.EXCEPTION_CAUGHT,
					Exception.class);
			String failure = getFailureFromException(caughtException);
			if (StringTools.hasContent(failure)) {
				sb.append(failure);
			}
		}

		if (ExchangeHelper.hasFaultMessage(exchange)) {
			Message fault = getFault(exchange);
			// without logFaultMessage only faults not logged so far are added
			boolean isFaultMessageAcceptable;
			if (logFaultMessage) {
				isFaultMessageAcceptable = true;
			} else {
				// Without logging of faults, a fault already recorded as logged is left out of the
				// text.
				isFaultMessageAcceptable = isNewFault(exchange);
			}
			if (isFaultMessageAcceptable) {

				// A single space separates the fault from any exception text.
				if (sb.length() == 0) {
					sb.append(fault);
				} else {
					sb.append(" ").append(fault);
				}

			}

		}

		// Empty when there is neither an exception nor an accepted fault.
		return sb.toString();
	}

	public boolean isVolanteException(Exchange exchange) {
		if (exchange.getException() != null) {
			Exception exception = exchange.getException();
			// Decided on the exception's own class only, unlike the validator check, which also
			// looks at the root cause.
			return isVolanteException(exception.getClass());
		} else {
			return false;
		}
	}

	public boolean isValidatorException(Exchange exchange) {
		if (exchange.getException() != null) {
			Exception exception = exchange.getException();
			return isValidatorException(exception);
		} else {
			return false;
		}
	}

	private String getFailureFromException(Throwable throwable) {
		if (throwable == null) {
			return null;
		}
		String exceptionStr = throwable.toString();

		boolean isVolanteException = isVolanteException(throwable.getClass());
		if (isVolanteException) {
			exceptionStr = "TransformationException";
		} else if (isValidatorException(throwable)) {
			exceptionStr = "XmlValidationException: Refer to MPL attachment("
					+ VALIDATOR_ATTACHMENT_NAME + ") for details.";
		}

		return exceptionStr;
	}

	private <T extends Throwable> boolean isVolanteException(
			Class<T> exceptionClass) {
		String exceptionClassName = exceptionClass.getName();
		// Prefix match on the fully qualified class name.
		if (exceptionClassName.startsWith("com.tplus.transform.runtime.")) {
			return true;
		}
		return false;
	}

	private boolean isValidatorException(Throwable exception) {
		if (exception instanceof SchemaValidationException) {
			return true;
		}
		// A validation error wrapped in other exceptions still counts.
		return ExceptionTools.getRootCause(exception) instanceof SchemaValidationException;
	}

	private String getStackTraceFromException(Exception exception) {
		return ExceptionTools.stackToString(exception);
	}

	public Message getFault(Exchange exchange) {

		if (ExchangeHelper.hasFaultMessage(exchange)) {
			// The fault sits on the out message when one exists, otherwise on the in message.
			return exchange.hasOut() ? exchange.getOut() : exchange
					.getIn();
		} else {
			return null;
		}
	}

	public boolean hasException(Exchange exchange) {
		return (exchange.getException() != null);
	}

	public boolean isNewFault(Exchange exchange) {
		// check if current fault is already logged
		Message fault = getFault(exchange);
		if (fault != null) {
			Message loggedFault = exchange.getProperty(
					"MPL_LOGGED_FAULT", Message.class);
			if (loggedFault == null) {
				return true;
			} else {
				// Compared with equals against the message stored as logged; no stored message
				// means the fault is new.
				return !fault.equals(loggedFault);
			}
		} else {
			return false;
		}
	}

	public boolean isNewException(Exchange exchange) {
		Exception exception = exchange.getException();
		if (exception == null) {
			return false;
		}

		// Reading through MonitoringPropertiesTools creates the monitoring map on the exchange if
		// it is absent.
		boolean loggedAtExchange = exception.equals(MonitoringPropertiesTools
				.getProperty(exchange,
						TypedMessageProcessingLogKeys.TK_LOGGED_EXCEPTION));
		boolean loggedAtMpl = false;

		MessageProcessingLogPart mpl = MplAccessor.getInstance()
				.getMessageProcessingLog(exchange);
		if (mpl != null) {
			loggedAtMpl = exception.equals(mpl
					.getRoot()
					.getControlData(
							TypedMessageProcessingLogKeys.TK_LOGGED_EXCEPTION));
			// Only the direct cause is checked, one level deep.
			if (!loggedAtMpl && exception.getCause() != null) {
				loggedAtMpl = (exception.getCause()).equals(mpl
						.getRoot()
						.getControlData(
								TypedMessageProcessingLogKeys.TK_LOGGED_EXCEPTION));
			}
		}
		// New only when neither the exchange nor the log root records it as logged.
		return !(loggedAtExchange || loggedAtMpl);
	}

}
