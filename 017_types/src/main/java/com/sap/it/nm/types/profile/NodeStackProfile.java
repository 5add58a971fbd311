package com.sap.it.nm.types.profile;

/**
 * A runtime profile of a node stack.
 */
public class NodeStackProfile {
}
