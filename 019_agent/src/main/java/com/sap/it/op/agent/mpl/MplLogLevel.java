package com.sap.it.op.agent.mpl;

/**
 * Enum for log level
 */
public enum MplLogLevel {
  /**
   * The declaration order sets verbosity from NONE to TRACE; getOverallLogLevel compares levels by
   * it, so reordering changes which level wins.
   */
  NONE, ERROR, INFO, DEBUG, TRACE;
}
