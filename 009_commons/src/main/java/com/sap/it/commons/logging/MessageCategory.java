package com.sap.it.commons.logging;

/**
 * Declaration order is significant: ordinal comparison treats later constants as more severe.
 */
public enum MessageCategory {
  /**
   * Someone might decide using <code>compareTo()</code> to work with that and
   * we assume that the ordering corresponds to the "uncleanness"
   */
  INFO, WARNING, ERROR;
}
