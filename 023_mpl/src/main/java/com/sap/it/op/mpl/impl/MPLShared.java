package com.sap.it.op.mpl.impl;

import com.sap.it.op.mpl.MessageProcessingLogTools;
import com.sap.it.op.mpl.TypedMessageProcessingLogKey;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Class to share certain data structure for a MPL with its branches and ancestors.
 */
class MPLShared implements Serializable {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /** The lock. */
    private transient ReadWriteLock lock = new ReentrantReadWriteLock();

    /** The changes. */
    private int changes = 0;

    /** The next token index. */
    private int nextIndex = 0;

    /** The id. */
    private final String id;

    /** The last changed. */
    private long lastChanged = 0;

    /** The control data. */
    private transient HashMap<TypedMessageProcessingLogKey<?>, Object> controlData;

    /** The shared data. */
    private transient HashMap<TypedMessageProcessingLogKey<?>, Object> sharedData;

    /** The last persisted. */
    private long lastPersisted;

    /** The persisted. */
    private boolean persisted = false;

    /**
     * Instantiates a new MPL controller.
     */
    public MPLShared(byte[] prefix) {
        // The id is fixed here and copied by the copy constructor, so every branch sharing this
        // instance reports the same id.
        super();
        id = MessageProcessingLogTools.getSecureGuid(prefix);
        // Both maps are transient: after deserialization they are null until the next put, which
        // is why every accessor checks for null.
        controlData = new HashMap<TypedMessageProcessingLogKey<?>, Object>();
        sharedData = new HashMap<TypedMessageProcessingLogKey<?>, Object>();
    }

    /**
     * Copy constructor.
     * @param controller The controller to copy.
     */
    MPLShared(MPLShared controller) {
        super();
        // Copies share the id. The maps are new maps holding the same value objects, so mutable
        // values stay shared between original and copy.
        id = controller.id;
        // The source may be a deserialized instance whose transient maps were never recreated.
        if (controller.controlData != null) {
            controlData = new HashMap<TypedMessageProcessingLogKey<?>, Object>(controller.controlData);
        } else {
            controlData = new HashMap<TypedMessageProcessingLogKey<?>, Object>();
        }
        if (controller.sharedData != null) {
            sharedData = new HashMap<TypedMessageProcessingLogKey<?>, Object>(controller.sharedData);
        } else {
            sharedData = new HashMap<TypedMessageProcessingLogKey<?>, Object>();
        }
        // The lock is not copied: the field initializer gives the copy its own lock, so the
        // original and the copy do not block each other.
        changes = controller.changes;
        nextIndex = controller.nextIndex;
        lastChanged = controller.lastChanged;
        lastPersisted = controller.lastPersisted;
        persisted = controller.persisted;
    }

    /**
     * Gets the lock.
     * @return the lock
     */
    public ReadWriteLock getLock() {
        // Callers lock this directly to group several reads or writes into one atomic step.
        return lock;
    }

    /**
     * The lock is transient and field initializers do not run during deserialization. It must be
     * recreated here or every accessor would throw a NullPointerException. The maps are
     * deliberately left null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // deserialize non transient
        in.defaultReadObject();
        // init transient
        lock = new ReentrantReadWriteLock();
    }

    /**
     * Increments the change counter.
     */
    private void incChangeCounter() {
        // Not synchronized itself; callers must hold the write lock. The counter and timestamp
        // always move together, so readers can compare lastChanged with lastPersisted.
        changes++;
        lastChanged = System.currentTimeMillis();
    }

    /**
     * Update and get next token index.
     * @return the next token index
     */
    public int getNextIndex() {
        Lock writeLock = getLock().writeLock();
        writeLock.lock();
        try {
            // Pre-increment, so the first index handed out is 1, never 0. Holding the write lock
            // keeps concurrent callers from receiving the same index.
            return ++nextIndex;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Gets the id.
     * @return the id
     */
    public String getId() {
        Lock readLock = getLock().readLock();
        readLock.lock();
        try {
            return id;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Gets the change count. This method can be used to read the number of changes that have been made to the MPL.
     * @return the change count
     */
    public int getChangeCount() {
        Lock readLock = getLock().readLock();
        readLock.lock();
        try {
            return changes;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Gets the last changed.
     * @return the last changed
     */
    public long getLastChanged() {
        Lock readLock = getLock().readLock();
        readLock.lock();
        try {
            return lastChanged;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * This method can be used to mark a change to the MPL.
     */
    void markChange() {
        Lock writeLock = getLock().writeLock();
        writeLock.lock();
        try {
            incChangeCounter();
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Mark as persisted.
     */
    void markAsPersisted() {
        Lock writeLock = getLock().writeLock();
        writeLock.lock();
        try {
            // The flag is never reset, so it stays true after later changes. Only comparing this
            // timestamp with lastChanged shows whether a change is still unpersisted.
            lastPersisted = System.currentTimeMillis();
            persisted = true;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Checks if is persisted.
     * <p>
     * This method will return <code>true</code> even if there is no change that needs to be persisted.
     * <p>
     * @return true, if is persisted
     */
    boolean isPersisted() {
        Lock readLock = getLock().readLock();
        readLock.lock();
        try {
            return persisted;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Gets the last persisted.
     * <p>
     * Use this method to determine if the MPL should be persisted. Whenever the {@link #getLastChanged()} is older that this
     * value, the MPL needs to be updated.
     * @return the last persisted or <code>zero</code> if the MPL is not persisted.
     */
    public long getLastPersisted() {
        Lock readLock = getLock().readLock();
        readLock.lock();
        try {
            return lastPersisted;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Puts control data. This data will be not be stored in the MPL.
     * @param <T> the generic type.
     * @param key The key, which also determines the type.
     * @param value The value to store.
     * @return The old value if exists, otherwise null.
     */
    @SuppressWarnings("unchecked")
    public <T> T putControlData(TypedMessageProcessingLogKey<T> key, T value) {
        Lock writeLock = getLock().writeLock();
        writeLock.lock();
        try {
            // Lazily recreates the map dropped by serialization, so data put after deserialization
            // is kept again.
            if (controlData == null) {
                controlData = new HashMap<TypedMessageProcessingLogKey<?>, Object>();
            }
            return (T)controlData.put(key, value);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Gets the control data.
     * @param <T> the generic type
     * @param key the key, which also determines the type.
     * @return the control data. The data that can be fetched with the key or <code>null</code> if no data could be found.
     */
    @SuppressWarnings("unchecked")
    public <T> T getControlData(TypedMessageProcessingLogKey<T> key) {
        Lock readLock = getLock().readLock();
        readLock.lock();
        try {
            // A deserialized instance answers null for every key instead of failing.
            if (controlData == null) {
                return null;
            }
            return (T)controlData.get(key);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Puts shared data. Shared data is copied to branches and is not part of the persisted MPL.
     * @param <T> the generic type.
     * @param key The key, which also determines the type.
     * @param value The value to store.
     * @return The old value if exists, otherwise null.
     */
    @SuppressWarnings("unchecked")
    public <T> T putSharedData(TypedMessageProcessingLogKey<T> key, T value) {
        Lock writeLock = getLock().writeLock();
        writeLock.lock();
        try {
            // Same lazy recreation as for the control data, since this map is also transient.
            if (sharedData == null) {
                sharedData = new HashMap<TypedMessageProcessingLogKey<?>, Object>();
            }
            return (T)sharedData.put(key, value);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Gets the shared data.
     * @param <T> the generic type
     * @param key the key, which also determines the type.
     * @return the shared data. The data that can be fetched with the key or <code>null</code> if no data could be found.
     */
    @SuppressWarnings("unchecked")
    public <T> T getSharedData(TypedMessageProcessingLogKey<T> key) {
        Lock readLock = getLock().readLock();
        readLock.lock();
        try {
            if (sharedData == null) {
                return null;
            }
            return (T)sharedData.get(key);
        } finally {
            readLock.unlock();
        }
    }

}
