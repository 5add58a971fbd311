package com.sap.it.commons.thread.annotation;

/**
 * Types of supported thread annotations.
 */
public enum ThreadAnnotationType {
  /** The current user-id. */
  USER,
  /** The current request-id. */
  REQUEST,
  /** The current session-id. */
  SESSION,
  /** The application-id. */
  APPLICATION;
}
