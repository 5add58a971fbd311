/*
 * Forwards each Collection operation to a wrapped collection of message processing log parts,
 * which subclasses choose and may swap through setDelegate. Alongside it keeps a read-write lock,
 * created lazily on first request unless one was set, so getReadLock always yields a usable lock.
 * None of the forwarding methods takes that lock; any locking around them is left to the caller.
 */
package com.sap.it.op.mpl;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Base of the part collections: every {@link Collection} method goes to the delegate. The lock is
 * the one of the part that holds the collection (set through {@link ReadWriteLockHolder}); until
 * then, and after deserialization, the collection has a lock of its own.
 */
public abstract class DelegatingMessageProcessingLogPartCollection implements MessageProcessingLogPartCollection {

    /**
     * A fixed id keeps the serialized form readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = -3795018431407632384L;

    private Collection<MessageProcessingLogPart> delegate;
    /**
     * Not serialized, so it is null after deserialization until getReadWriteLock creates a fresh
     * lock or setReadWriteLock supplies one.
     */
    private transient ReadWriteLock readWriteLock;

    protected DelegatingMessageProcessingLogPartCollection(Collection<MessageProcessingLogPart> delegate) {
        this.delegate = delegate;
    }

    protected Collection<MessageProcessingLogPart> getDelegate() {
        return delegate;
    }

    /**
     * Swaps the target of every later forwarded call; the swap itself takes no lock.
     */
    protected void setDelegate(Collection<MessageProcessingLogPart> delegate) {
        this.delegate = delegate;
    }

    protected Comparator<MessageProcessingLogPart> getSortByCountComparator() {
        return MessageProcessingLogTools.getSortByCountComparator();
    }

    @Override
    public synchronized ReadWriteLock getReadWriteLock() {
        if (readWriteLock == null) {
            readWriteLock = new ReentrantReadWriteLock();
        }
        return readWriteLock;
    }

    @Override
    public synchronized void setReadWriteLock(ReadWriteLock lock) {
        this.readWriteLock = lock;
    }

    @Override
    public Lock getReadLock() {
        // Goes through getReadWriteLock, so this never returns null and may trigger the lazy
        // creation.
        return getReadWriteLock().readLock();
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return delegate.contains(o);
    }

    @Override
    public Iterator<MessageProcessingLogPart> iterator() {
        return delegate.iterator();
    }

    @Override
    public Object[] toArray() {
        return delegate.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return delegate.toArray(a);
    }

    @Override
    public boolean add(MessageProcessingLogPart e) {
        return delegate.add(e);
    }

    @Override
    public boolean remove(Object o) {
        return delegate.remove(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return delegate.containsAll(c);
    }

    @Override
    public boolean addAll(Collection<? extends MessageProcessingLogPart> c) {
        return delegate.addAll(c);
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return delegate.removeAll(c);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        return delegate.retainAll(c);
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public String toString() {
        // Prints the delegate's elements, not this wrapper.
        return delegate.toString();
    }
}
