package com.sap.it.commons.monitoring;

import com.sap.it.commons.lang.annotation.Beta;

/**
 * Root access to all monitoring capabilities. Do not forget to renew
 * annotations before and restore them afterwards.
 * <p>
 * Typically annotations are set on thread-scope but it makes sense to also
 * renew them when executing callbacks.
 *
 */
@Beta
@Deprecated
public interface MonitoringAdmin {

	/**
	 * Indicates if monitoring is really active.
	 *
	 */
	boolean isActive();

	/**
	 * Updates the annotation.
	 */
	void setThreadAnnotation(ThreadAnnotationType annotationType, String value);

	/**
	 * Gets the annotation-value for the provided annotation-type.
	 *
	 * @param annotationType
	 *            The annotation-type. No <code>null</code> allowed.
	 *
	 * @return Returns <code>null</code> if the annotation is not set.
	 */
	String getThreadAnnotation(ThreadAnnotationType annotationType);

	/**
	 * Creates and returns a snapshot of all current annotations.
	 *
	 * @return A snapshot of current annotations. No <code>null</code> allowed.
	 */
	ThreadAnnotationsSnapshot createThreadAnnotationsSnapshot();
}
