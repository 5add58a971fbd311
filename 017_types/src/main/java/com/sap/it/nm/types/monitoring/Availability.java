package com.sap.it.nm.types.monitoring;

/**
 * One entry of a {@link ServiceAvailabilityReport}.
 */
public class Availability {
}
