package com.sap.it.op.mpl.status;

/**
 * Marker interface with no members in the shown code.
 */
public interface CentralStatusMonitor {
}
