package com.sap.it.commons.layering;

/**
 * Represents a part of a {@link Subsystem} (current or remote).
 */
public interface SubsystemPart {

  /**
   * Gives the name of the SubsystemPart.
   */
  String getName();

  /**
   * Gives the related named Subsystem of the SubsystemPart.
   */
  Subsystem getSubsystem();

}
