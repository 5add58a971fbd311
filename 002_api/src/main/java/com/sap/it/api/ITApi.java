package com.sap.it.api;

/**
 * Marker of the services of the public API, handed out by the API factory.
 */
public interface ITApi {
}
