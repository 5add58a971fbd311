/*
 * Lists the shipment kinds a node can be built for.
 */
package com.sap.it.nm.types.node;

public enum NodeShipmentType {
    PRODUCTION, INCUBATION, BETA;
}
