package com.sap.it.commons.monitoring;

import com.sap.it.commons.lang.annotation.Beta;

/**
 * Unmodifiable state of break-down relevant thread annotations. Use for
 * later restore. May be created without calling
 * {@link MonitoringAdmin#createThreadAnnotationsSnapshot()} by using
 * {@link NullMonitoringAdmin#createThreadAnnotationsSnapshot()}.
 * 
 */
@Beta
@Deprecated
public interface ThreadAnnotationsSnapshot {

    /**
     * Restores the state of this object.
     */
	void restore();

}
