// Stand-in for the host runtime's MPL attachment counter and circuit breaker: counts the bytes of
// MPL attachments and opens once they reach a limit.
package com.sap.it.op.agent.host;

import com.sap.it.op.agent.sample.mpl.MplAttachmentCircuitBreaker;
import com.sap.it.op.agent.sample.mpl.MplAttachmentCounter;

import java.util.concurrent.atomic.AtomicLong;

public class MplAttachmentLimit implements MplAttachmentCounter, MplAttachmentCircuitBreaker {

    private final long maxBytes;
    private final AtomicLong bytes = new AtomicLong();

    public MplAttachmentLimit(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    @Override
    public void addCount(String attachmentId, long size) {
        bytes.addAndGet(size);
    }

    @Override
    public boolean isClosed() {
        return bytes.get() < maxBytes;
    }
}
