/*
 * Two correlation modes, MPC and MESSAGE_ID, with no attached values or behaviour.
 */
package com.sap.it.rt.as4.lc.api;

public enum CorrelationType {
    MPC, MESSAGE_ID;
}
