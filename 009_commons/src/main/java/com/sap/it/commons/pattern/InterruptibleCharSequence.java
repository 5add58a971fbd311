package com.sap.it.commons.pattern;

import java.text.MessageFormat;
import java.time.Duration;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CharSequence implementation that can interrupt regex-processing on massive backtracking.
 * Interruption timeout is 5 sec. by default.
 *
 */
public class InterruptibleCharSequence implements CharSequence {

	private static final Logger LOG = LoggerFactory.getLogger(InterruptibleCharSequence.class);

	// Default timeout in milliseconds
	private static final long DEFAULT_INTERRUPT_TIMEOUT = 5000;

	// Timeout in milliseconds
	private long interruptTimeout = DEFAULT_INTERRUPT_TIMEOUT;

	// Time stamp of first call to a charAt(). Uninitialized, if value is 0.
	private long startedAt;

	// Underlaying character sequence
	private CharSequence input;

	// Regex and object id reported when the validation times out
	private PatternValidationExceptionData exceptionData;

	/**
	 * Constructs an InterruptibleCharSequence backed by the specified CharSequence.
	 *
	 * @param input The text against which the pattern is matched
	 */
	public InterruptibleCharSequence(CharSequence input) {
		this.input = input;
	}

	/**
	 * Constructs an InterruptibleCharSequence backed by the specified CharSequence
	 * and interruptAfter timeout duration.
	 * @param input The text against which the pattern is matched
	 * @param timeoutDuration Timeout duration after which interrupts validation and throws
	 *							PatternValidationTimeoutException
	 */
	public InterruptibleCharSequence(CharSequence input, Duration timeoutDuration) {
		this.input = input;
		Objects.requireNonNull(timeoutDuration, "Duration must not be null");
		// Durations under one millisecond truncate to 0 in toMillis and are rejected here.
		if (timeoutDuration.toMillis() <= 0) {
			throw new IllegalArgumentException("Timeout duration must be greater than 0");
		}
		this.interruptTimeout = timeoutDuration.toMillis();
	}

	/**
	 * Charater at specified index.
	 *
	 * @param index Index to return the character at
	 * @return Character at the given index
	 */
	@Override
	public char charAt(int index) {
		// The clock starts on the first charAt call, so the first call never times out; later
		// calls fail once more than interruptTimeout milliseconds have passed since then.
		if (isTimedOut()) {
			// The full input is logged on timeout; it may be long.
			String inputToValidate = input != null ? input.toString() : null;
			String regex = null;
			String objectId = null;
			if (exceptionData != null) {
				regex = exceptionData.getRegex();
				objectId = exceptionData.getObjectID();
			}
			LOG.error(MessageFormat.format(
					"Timed out while validating input {0}, against regular expression {1}, for the object Id {2}",
					inputToValidate, regex, objectId));
			throw new PatternValidationTimeoutException(input, exceptionData);
		} else {
			// A null input passes the timeout check on the first call but fails here.
			return input.charAt(index);
		}
	}

	@Override
	public int length() {
		return input.length();
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		// The sub-sequence gets the default timeout, a fresh start time and no exception data, so
		// a custom timeout and the regex context are not carried over.
		return new InterruptibleCharSequence(input.subSequence(start, end));
	}

	private boolean isTimedOut() {
		// Zero marks "not started"; once set, startedAt is never reset, so one instance times out
		// for good after the limit.
		if (this.startedAt == 0) {
			this.startedAt = System.currentTimeMillis();
			return false;
		} else {
			// Timed out, if diff exceeds limit
			return (System.currentTimeMillis() - this.startedAt) > this.interruptTimeout;
		}
	}

	/**
	 * Optional; without it the log and exception report null regex and object id.
	 */
	public void setExceptionData(PatternValidationExceptionData exceptionData) {
		this.exceptionData = exceptionData;
	}
}
