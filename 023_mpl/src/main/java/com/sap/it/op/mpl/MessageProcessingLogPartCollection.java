package com.sap.it.op.mpl;

import java.io.Serializable;
import java.util.Collection;
import java.util.concurrent.locks.Lock;

/**
 * Represents a collection of {@link MessageProcessingLogPart} instances.
 */
public interface MessageProcessingLogPartCollection extends Collection<MessageProcessingLogPart>, Serializable, ReadWriteLockHolder {

    /**
     * An interface field is implicitly public static final, so this constant is shared by every
     * implementation that does not declare its own serialVersionUID.
     */
    final long serialVersionUID = 212605030495226704L;

    /**
     * Returns the read lock of this collection.
     * 
     * @return the read lock
     */
    Lock getReadLock();

    /**
     * Return a {@link Collection} and remove those {@link MessageProcessingLogPart} instances from the {@link Collection}
     * that are ready to be published.
     * <p>
     * A {@link MessageProcessingLogPart} instance needs to be published if it is marked as completed.
     * 
     * @return a possible empty {@link Collection}
     */
    Collection<MessageProcessingLogPart> pollCompletedParts();

    /**
     * Return and remove all {@link MessageProcessingLogPart} instances from this collection.
     * 
     * @return a possible empty {@link Collection}
     */
    Collection<MessageProcessingLogPart> pollRemainingParts();

    /**
     * Sorts this collection by count.
     */
    void sortByCount();

}
