package com.sap.it.commons.thread.annotation;

import com.sap.it.commons.monitoring.MonitoringTools;

/**
 * Entry to thread annotations; they are kept by the default monitoring admin of {@link MonitoringTools}.
 */
@SuppressWarnings("deprecation")
public final class ThreadAnnotations {

  /**
   * One instance shared by all callers. The admin is looked up again on every call.
   */
  private static final ThreadAnnotationHelper DEFAULT_HELPER = new ThreadAnnotationHelper() {
    @Override
    public void setThreadAnnotation(ThreadAnnotationType annotationType, String value) {
      // Maps constants by name, so every ThreadAnnotationType constant needs a same-named constant
      // in the monitoring enum. Otherwise valueOf throws IllegalArgumentException.
      MonitoringTools.getDefaultMonitoringAdmin().setThreadAnnotation(
          com.sap.it.commons.monitoring.ThreadAnnotationType.valueOf(annotationType.name()), value);
    }
  };

  private ThreadAnnotations() {
  }

  public static ThreadAnnotationHelper getDefaultThreadAnnotationHelper() {
    return DEFAULT_HELPER;
  }
}
