package com.sap.it.op.mpl.impl;

import com.sap.it.commons.data.Pair;
import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;
import com.sap.it.op.jutils.io.SerializableTools;
import com.sap.it.op.mpl.MessageProcessingLogPart;
import com.sap.it.op.mpl.MessageProcessingLogPartCollection;
import com.sap.it.op.mpl.MessageProcessingLogPartDefaultImpl;
import com.sap.it.op.mpl.MessageProcessingLogTools;
import com.sap.it.op.mpl.ReadWriteLockHolder;
import com.sap.it.op.mpl.TypedMessageProcessingLogKey;
import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class representing a log part.
 */
@SuppressWarnings("deprecation")
public class MessageProcessingLogPartV2Impl extends MessageProcessingLogPartDefaultImpl implements Serializable {

    private static final long serialVersionUID = -6700905824974315953L;
    private static final Logger LOG = LoggerFactory.getLogger(MessageProcessingLogPartV2Impl.class);
    
    /**
     * The number of the maximum MPL parts that will be rendered in the new format
     */
    public static final int MPL_PARTS_TO_BE_RENDERED_LIMIT = 100;

    /** Maximum String length in MPL data per field: property, data/key1 */
    private static final int MAX_STRING_LENGTH_BEFORE_TRIMMING = 1000;

    private static final String MESSAGE_TRIMMED_STRING = "...";

    private static final String UTF8_EOF_CHARACTER = "\u0000";
    
    // replacement text for NUL characters in stored strings
	private static final String EOF_REPLACEMENT = "[EOF]";

    private HashMap<TypedMessageProcessingLogKey<?>, Object> data;

    
    protected final byte[] prefix;
    
    private String id;
    
    MessageProcessingLogPartV2Impl              root;

    MPLShared controller;

    private boolean markedAsCompleted;

    private boolean persisted;

    private long lastPersisted;

    MessageProcessingLogPartV2Impl(MessageProcessingLogPartV2Impl originalPart) {
        this.data = new HashMap<TypedMessageProcessingLogKey<?>, Object>(originalPart.data);
        this.id = originalPart.id;

        this.prefix = originalPart.prefix;
        this.controller = new MPLShared(originalPart.controller);
    }


    MessageProcessingLogPartV2Impl(MessageProcessingLogPartV2Impl root, byte[] prefix, MPLShared controller) {
        // creates a part sharing the given root and controller
        this.root = root;

        this.prefix = prefix;
        this.controller = controller;
    }

    MessageProcessingLogPartV2Impl(byte[] prefix) {
        root = this;
        this.prefix = prefix;
        this.controller = new MPLShared(prefix);
    }

    // initialization of a new part
    void initializePart(String branchId, String branchParentPartId, String rootPartId, String messageGuid) {
        initializePart(MessageProcessingLogTools.getSecureGuid(prefix), branchId, branchParentPartId, rootPartId,
                messageGuid);
    }

    // initialization of a new part
    void initializePart(String partId, String branchId, String branchParentPartId, String rootPartId, String messageGuid) {
        data = new HashMap<TypedMessageProcessingLogKey<?>, Object>();
        this.id = partId;

        setBranchId(branchId);
        setBranchParentPartId(branchParentPartId);
        put(TypedMessageProcessingLogKeys.TK_ROOT_PART_ID, rootPartId);
        put(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID, messageGuid);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.op.mpl.MessageProcessingLogPart#getRoot()
     */
    @Override
    public MessageProcessingLogPart getRoot() {
        return root;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.op.mpl.MessageProcessingLogPart#setRoot(com.sap.it.op.mpl.MessageProcessingLogPart)
     */
    @Override
    public void setRoot(MessageProcessingLogPart rootPart) {
        if (!(rootPart instanceof MessageProcessingLogPartV2Impl)) {
            throw new IllegalArgumentException("V1 and V2 parts cannot be mixed");
        }
        if (root != null && root != rootPart) {
            throw new IllegalStateException("Root can only be set to one instance and it cannot be changed");
        }
        root = (MessageProcessingLogPartV2Impl) rootPart;
        controller = root.controller;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.op.mpl.MessageProcessingLogPart#getParent()
     */
    @Override
    public MessageProcessingLogPart getParent() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.op.mpl.MessageProcessingLogPart#getLastChanged()
     */
    @Override
    public long getLastChanged() {
        return controller.getLastChanged();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.op.mpl.MessageProcessingLogPart#createChildMessageProcessingLog()
     */
    @Override
    public MessageProcessingLogPart createChildMessageProcessingLog() {
        MessageProcessingLogPartV2Impl log = new MessageProcessingLogChildPartImpl(this, getBranchId(), getBranchParentPartId());
        addChildMessageProcessingLog(log);
        return log;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.op.mpl.MessageProcessingLogPart#createBranch()
     */
    @Override
    public MessageProcessingLogPart createBranch() {
        Lock writeLock = getLock().writeLock();
        writeLock.lock();
        try {
            int branchCounter = root.get(TypedMessageProcessingLogKeys.TK_BRANCH_COUNTER) + 1;
            root.put(TypedMessageProcessingLogKeys.TK_BRANCH_COUNTER, branchCounter);

            String branchId = Integer.toString(branchCounter);
            MessageProcessingLogPartV2Impl log = new MessageProcessingLogChildPartImpl(this, branchId, getId());

            addChildMessageProcessingLog(log);
            return log;
        } finally {
            writeLock.unlock();
        }
    }

    private void addChildMessageProcessingLog(MessageProcessingLogPartV2Impl log) {
        Lock writeLock = getLock().writeLock();
        writeLock.lock();
        try {
            MessageProcessingLogPartCollection parts = root.get(TypedMessageProcessingLogKeys.TK_PART_COLLECTION);

            parts.add(log);

            int childCount = root.get(TypedMessageProcessingLogKeys.TK_CHILDREN_COUNTER) + 1;
            root.put(TypedMessageProcessingLogKeys.TK_CHILDREN_COUNTER, childCount);
            log.put(TypedMessageProcessingLogKeys.TK_CHILD_COUNT, childCount);
        } finally {
            writeLock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.op.mpl.MessageProcessingLogPart#put(com.sap.it.op.mpl.TypedMessageProcessingLogKey, java.lang.Object)
     */
    @Override
    public <T> T put(TypedMessageProcessingLogKey<T> key, T value) {
        checkMplAccess(key.getName());
        Lock writeLock = getLock().writeLock();
        writeLock.lock();
        try {
            controller.markChange();

            if (value instanceof ReadWriteLockHolder) {
                ((ReadWriteLockHolder) value).setReadWriteLock(getLock());
            }
            return (T) data.put(key, replaceEofCharsInString(trimCharsInStringInCaseItIsTooLong(value)));
        } finally {
            writeLock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.op.mpl.MessageProcessingLogPart#remove(com.sap.it.op.mpl.TypedMessageProcessingLogKey)
     */
    @Override
    public <T> T remove(TypedMessageProcessingLogKey<T> key) {
        checkMplAccess(key.getName());
        Lock writeLock = getLock().writeLock();
        writeLock.lock();
        try {
            controller.markChange();
            return (T) data.remove(key);
        } finally {
            writeLock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.op.mpl.MessageProcessingLogPart#containsKey(com.sap.it.op.mpl.TypedMessageProcessingLogKey)
     */
    @Override
    public <T> boolean containsKey(TypedMessageProcessingLogKey<T> key) {
        Lock readLock = getLock().readLock();
        readLock.lock();
        try {
            return data.containsKey(key);
        } finally {
            readLock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.op.mpl.MessageProcessingLogPart#getContainedKeys()
     */
    @Override
    public Set<TypedMessageProcessingLogKey<?>> getContainedKeys() {
        Lock readLock = getLock().readLock();
        readLock.lock();
        try {
            return data.keySet();
        } finally {
            readLock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.op.mpl.MessageProcessingLogPart#get(com.sap.it.op.mpl.TypedMessageProcessingLogKey)
     */
    @Override
    public <T> T get(TypedMessageProcessingLogKey<T> key) {
        Lock readLock = getLock().readLock();
        readLock.lock();
        try {
            return (T) data.get(key);
        } finally {
            readLock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.op.mpl.MessageProcessingLogPart#grant(com.sap.it.op.mpl.TypedMessageProcessingLogKey)
     */
    @Override
    public <T> T grant(TypedMessageProcessingLogKey<T> key) {
        checkMplAccess(key.getName());
        T value = get(key);
        if (value == null) {
            Lock writeLock = getLock().writeLock();
            writeLock.lock();
            try {
                value = get(key);
                if (value == null) {
                    value = key.getType().newInstance();
                    put(key, value);
                }
            } catch (final Exception e) {
                throw new RuntimeException("Can't instantiate " + key.getType().getName(), e);
            } finally {
                writeLock.unlock();
            }
        }
        return value;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.op.mpl.MessageProcessingLogPart#grantShared(com.sap.it.op.mpl.TypedMessageProcessingLogKey)
     */
    @Override
    public <T> T grantShared(TypedMessageProcessingLogKey<T> key) {
        checkMplAccess(key.getName());
        T value = getShared(key);
        if (value == null) {
            Lock writeLock = getLock().writeLock();
            writeLock.lock();
            try {
                value = getShared(key);
                if (value == null) {
                    value = key.getType().newInstance();
                    controller.putSharedData(key, value);
                }
            } catch (final Exception e) {
                throw new RuntimeException("Can't instantiate " + key.getType().getName(), e);
            } finally {
                writeLock.unlock();
            }
        }
        return value;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.op.mpl.MessageProcessingLogPart#getShared(com.sap.it.op.mpl.TypedMessageProcessingLogKey)
     */
    @Override
    public <T> T getShared(TypedMessageProcessingLogKey<T> key) {
        Lock readLock = getLock().readLock();
        readLock.lock();
        try {
            return controller.getSharedData(key);
        } finally {
            readLock.unlock();
        }
    }

    private static <T> T replaceEofCharsInString(T input) {
        T result = input;
        if (result != null && result instanceof String) {
            result = (T) ((String) result).replaceAll(UTF8_EOF_CHARACTER, EOF_REPLACEMENT);
        }
        return result;
    }
    
    private static <T> T trimCharsInStringInCaseItIsTooLong(T input) {
        T result = input;
        if (result != null && result instanceof String) {
            final String casted = (String)result;
            if (casted.length() > MAX_STRING_LENGTH_BEFORE_TRIMMING) {
                result = (T) (casted.substring(0, MAX_STRING_LENGTH_BEFORE_TRIMMING) + MESSAGE_TRIMMED_STRING);
            }
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.op.mpl.MessageProcessingLogPart#toLogString()
     */
    @Override
    public String toLogString() {
        return new MplStringRenderer(this).toLogString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.op.mpl.MessageProcessingLogPart#toString()
     */
    @Override
    public String toString() {
        return toLogString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.op.mpl.MessageProcessingLogPart#renderAsString()
     */
    @Override
    public String renderAsString() {
        return new MplStringRenderer(this).renderAsString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.op.mpl.MessageProcessingLogPart#getId()
     */
    @Override
    public String getId() {
        Lock readLock = getLock().readLock();
        readLock.lock();
        try {
            return id;
        } finally {
            readLock.unlock();
        }
    }

    protected final ReadWriteLock getLock() {
        return controller.getLock();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.op.mpl.MessageProcessingLogPart#serialize()
     */
    @Override
    public Pair<byte[], Integer> serialize() throws IOException {
        Lock lock = getLock().readLock();
        lock.lock();
        try {
            byte[] res = SerializableTools.serializeToByteArray(this, true);
            int changeCount = controller.getChangeCount();
            return Pair.create(res, changeCount);
        } finally {
            lock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.op.mpl.MessageProcessingLogPart#putControlData(com.sap.it.op.mpl.TypedMessageProcessingLogKey,
     *      java.lang.Object)
     */
    @Override
    public <T> T putControlData(TypedMessageProcessingLogKey<T> key, T value) {
        return controller.putControlData(key, value);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.op.mpl.MessageProcessingLogPart#getControlData(com.sap.it.op.mpl.TypedMessageProcessingLogKey)
     */
    @Override
    public <T> T getControlData(TypedMessageProcessingLogKey<T> key) {
        return controller.getControlData(key);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.op.mpl.MessageProcessingLogPart#markChanged()
     */
    @Override
    public void markChanged() {
        checkMplAccess("markChanged");
        controller.markChange();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.op.mpl.MessageProcessingLogPart#markAsPersisted()
     */
    @Override
    public void markAsPersisted() {
        Lock writeLock = getLock().writeLock();
        writeLock.lock();
        try {
            this.lastPersisted = System.currentTimeMillis();
            this.persisted = true;
        } finally {
            writeLock.unlock();
        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.op.mpl.MessageProcessingLogPart#isPersisted()
     */
    @Override
    public boolean isPersisted() {
        Lock readLock = getLock().readLock();
        readLock.lock();
        try {
            return persisted;
        } finally {
            readLock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.op.mpl.MessageProcessingLogPart#getLastPersisted()
     */
    @Override
    public long getLastPersisted() {
        Lock readLock = getLock().readLock();
        readLock.lock();
        try {
            return lastPersisted;
        } finally {
            readLock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.op.mpl.MessageProcessingLogPart#markAsCompleted()
     */
    @Override
    public void markAsCompleted() {
        if (this == root) {
            return;
        }
        Lock writeLock = getLock().writeLock();
        writeLock.lock();
        try {
            checkMplAccess("markAsCompleted");
            put(TypedMessageProcessingLogKeys.TK_MARKED_AS_COMPLETED, Boolean.TRUE);
            this.markedAsCompleted = true;
        } finally {
            writeLock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.op.mpl.MessageProcessingLogPart#isMarkedAsCompleted()
     */
    @Override
    public boolean isMarkedAsCompleted() {
        Lock readLock = getLock().readLock();
        readLock.lock();
        try {
            return markedAsCompleted;
        } finally {
            readLock.unlock();
        }
    }

    private void checkMplAccess(String key) {
        // modifications on completed MPL parts are only logged, not rejected
        if (isMarkedAsCompleted()) {
            LOG.warn("MessageProcessingLogPart number {} of root with message guid {} modified "
                    + "after being marked as completed (Key: {}). Ignoring issue for now.",
                    get(TypedMessageProcessingLogKeys.TK_CHILD_COUNT), getRoot().get(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID),
                    key);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.op.mpl.MessageProcessingLogPart#hashCode()
     */
    @Override
    public int hashCode() {
        Lock readLock = getLock().readLock();
        readLock.lock();
        try {
            return Hash.hash(data, id, prefix);
        } finally {
            readLock.unlock();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.op.mpl.MessageProcessingLogPart#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        Lock readLock = getLock().readLock();
        readLock.lock();
        try {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            MessageProcessingLogPartV2Impl other = (MessageProcessingLogPartV2Impl) obj;

            return Equals.equals(this.data, other.data) && Equals.equals(this.id, other.id)
                    && Equals.equals(this.prefix, other.prefix);
        } finally {
            readLock.unlock();
        }
    }

	@Override
	public boolean isRoot() {
		return false;
	}

	

	@Override
	public void preparePublishing() {
		// do nothing for child parts
	}
	
	@Override
    public long getMplPartStepsToBeRendered() {
        return 0;
    }


}
