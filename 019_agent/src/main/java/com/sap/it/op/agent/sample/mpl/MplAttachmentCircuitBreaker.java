/*
 * Exposes one boolean query whose meaning is left to implementations.
 */
package com.sap.it.op.agent.sample.mpl;

public interface MplAttachmentCircuitBreaker {
    boolean isClosed();
}
