/*
 * Deploy phases declared STOP, UNINSTALL, INSTALL, START; ordinal() and compareTo follow this
 * order.
 */
package com.sap.it.nm.types.deploy;

public enum DeployPhase {

  STOP, UNINSTALL, INSTALL, START

}
