/*
 * Three deploy options as constants; the enum holds no logic of its own.
 */
package com.sap.it.nm.types.deploy;

public enum DeployBehavior {

  SKIP_UNINSTALL_ON_REDEPLOY, SKIP_STOP_ON_REDEPLOY, INSTALL_ONLY

}
