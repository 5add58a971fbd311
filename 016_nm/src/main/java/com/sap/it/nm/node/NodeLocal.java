/*
 * Declares access to the local node and to its operations URI.
 */
package com.sap.it.nm.node;

import com.sap.it.nm.types.node.Node;

import java.net.URI;

/**
 * Node local information
 */
public interface NodeLocal {

    Node getLocalNode();

    URI getOperationsUri();
}
