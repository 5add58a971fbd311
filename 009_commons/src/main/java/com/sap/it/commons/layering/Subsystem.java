package com.sap.it.commons.layering;

/**
 * Represents a system (current or remote).
 */
public interface Subsystem {

  /**
   * Gives the name of the Subsystem.
   */
  String getName();
}
