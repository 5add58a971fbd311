/*
 * Holds message processing log parts in a delegated list and drains them under the shared write
 * lock: pollCompletedParts removes and returns parts marked completed, pollRemainingParts removes
 * and returns everything, and sortByCount reorders in place.
 */
package com.sap.it.op.mpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageProcessingLogPartList extends DelegatingMessageProcessingLogPartCollection implements MessageProcessingLogPartCollection {

    private static final Logger LOG = LoggerFactory.getLogger(MessageProcessingLogPartList.class);
    private static final long serialVersionUID = -1678291801774056254L;

    public MessageProcessingLogPartList() {
        super(new ArrayList<MessageProcessingLogPart>());
    }

    public MessageProcessingLogPartList(final Collection<MessageProcessingLogPart> values) {
        super(values);
    }

    @Override
    public Collection<MessageProcessingLogPart> pollCompletedParts() {
        // The write lock, not the read lock, is taken because the loop and removeAll must run as
        // one step without other threads adding or reading parts in between.
        final Lock lock = getReadWriteLock().writeLock();
        lock.lock();
        final Set<MessageProcessingLogPart> expiredMpls = new HashSet<>(size());
        try {
            for (final MessageProcessingLogPart messageProcessingLogPart : this) {
                if (messageProcessingLogPart.isMarkedAsCompleted()) {
                    expiredMpls.add(messageProcessingLogPart);
                }
            }
            // Removal by the collected set drops every element equal to a completed part, and the
            // returned set holds each such part once.
            removeAll(expiredMpls);
            return expiredMpls;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Collection<MessageProcessingLogPart> pollRemainingParts() {
        final Lock lock = getReadWriteLock().writeLock();
        lock.lock();
        try {
            // The parts are copied into a set before removal, so the caller keeps them after the
            // list is emptied.
            final Set<MessageProcessingLogPart> remainingParts = new HashSet<>(this);
            if (LOG.isDebugEnabled()) {
                logRemainingParts(remainingParts);
            }
            removeAll(remainingParts);
            return remainingParts;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void sortByCount() {
        final Lock writeLock = getReadWriteLock().writeLock();
        writeLock.lock();
        try {
            // Sorting requires the delegate to be an ArrayList, as the no-argument constructor
            // creates; a delegate of another type passed to the other constructor makes this cast
            // throw ClassCastException.
            Collections.sort((ArrayList<MessageProcessingLogPart>) getDelegate(), getSortByCountComparator());
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Reports only parts not marked completed, giving each one's child count and its root's
     * message guid.
     */
    private void logRemainingParts(final Set<MessageProcessingLogPart> parts) {
        for (final MessageProcessingLogPart mplPart : parts) {
            if (!mplPart.isMarkedAsCompleted()) {
                LOG.debug("MessageProcessingLogPart number {} of root with message guid {} was not marked as completed until publish.",
                        mplPart.get(TypedMessageProcessingLogKeys.TK_CHILD_COUNT), mplPart.getRoot().get(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID));
            }
        }
    }


}
