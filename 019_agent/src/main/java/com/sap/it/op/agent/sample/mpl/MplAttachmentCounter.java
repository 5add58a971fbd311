/*
 * Receives an attachment identifier with a long size; implementations decide how counts
 * accumulate.
 */
package com.sap.it.op.agent.sample.mpl;

public interface MplAttachmentCounter {
    void addCount(String attachmentId, long size);
}
