/*
 * Lists the VM sizes a node can run with.
 */
package com.sap.it.nm.types.node;

public enum NodeVmSize {
    LITE, PRO, PREMIUM, PREMIUM_PLUS;
}
