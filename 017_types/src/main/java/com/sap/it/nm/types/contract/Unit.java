package com.sap.it.nm.types.contract;

/**
 * Designates marker interface to denote all types of neptune that are atomic in nature and not meant for grouping (aka non-composite).
 */
public interface Unit {

}
