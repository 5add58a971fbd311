package com.sap.it.commons.thread.annotation;

/**
 * Sets annotations on the current thread.
 */
public interface ThreadAnnotationHelper {

  /**
   * The default helper passes the value on unchanged to the monitoring admin, null included.
   */
  void setThreadAnnotation(ThreadAnnotationType annotationType, String value);
}
