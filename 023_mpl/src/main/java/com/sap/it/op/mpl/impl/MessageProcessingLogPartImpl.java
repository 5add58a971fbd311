package com.sap.it.op.mpl.impl;

import com.sap.it.commons.data.Pair;
import com.sap.it.commons.lang.Checks;
import com.sap.it.commons.tools.StringTools;
import com.sap.it.op.jutils.io.SerializableTools;
import com.sap.it.op.jutils.io.StreamTools;
import com.sap.it.op.mpl.LastErrorExtractor;
import com.sap.it.op.mpl.MessageProcessingLogPart;
import com.sap.it.op.mpl.MessageProcessingLogPartDefaultImpl;
import com.sap.it.op.mpl.TypedMessageProcessingLogKey;
import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;
import com.sap.it.op.mpl.message.status.MessageStatus;

import java.io.IOException;
import java.io.PrintStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A hierarchical structured key/value pair map for log purposes.
 * <p>
 * Multiple instances of this class reference a common {@link MPLShared} instance with data and methods for the MPL.
 * <p>
 * Every created child MPL refers its parent, its root MPL, and the {@link MPLShared} instance to share the data
 * structures.
 */
public class MessageProcessingLogPartImpl extends MessageProcessingLogPartDefaultImpl implements Serializable {

    private static final long serialVersionUID = 7759811712603518035L;

    private static final Logger LOG = LoggerFactory.getLogger(MessageProcessingLogPartImpl.class);

    /** The Constant INDENTION. */
    private static final int INDENTION = 3;

    /** The Constant MPL_PARTS_TO_BE_RENDERED_LIMIT. */
    static final int MPL_PARTS_TO_BE_RENDERED_LIMIT = 100;

    /** All standard properties. */
    private static final Set<TypedMessageProcessingLogKey<?>> STANDARD_PROPERTIES = new HashSet<TypedMessageProcessingLogKey<?>>(
            Arrays.asList(TypedMessageProcessingLogKeys.TK_NAME, TypedMessageProcessingLogKeys.TK_START,
                    TypedMessageProcessingLogKeys.TK_STOP, TypedMessageProcessingLogKeys.TK_STATUS,
                    TypedMessageProcessingLogKeys.TK_OVERALL_STATUS));

    /**
     * Character for UTF-8 EOF (embedded "end-of-file" character) which might appear in content stored in the MPL.
     * and that should be replaced with a harmless visible character before storing.
     */
    private static final String UTF8_EOF_CHARACTER = "\u0000"; //$NON-NLS-1$

    /**
     * Replacement for UTF8_EOF_CHARACTER within MPL Properties
     */
    private static final String EOF_REPLACEMENT = "[EOF]"; //$NON-NLS-1$

    /** The actual data. */
    private HashMap<TypedMessageProcessingLogKey<?>, Object> data;

    /** The root MPL. */
    private MessageProcessingLogPartImpl root;

    /** The parent. */
    private final MessageProcessingLogPartImpl parent;

    private final MPLShared controller;

    /** True if there is no more chance to add children to this MPL. */
    private boolean markedAsCompleted;

    /**
     * Find root MPL.
     * @param p The MPL to find the root. In most cases this is either the current MPL or the direct parent MPL.
     * @return The root MPL.
     */
    private static final MessageProcessingLogPartImpl findRoot(MessageProcessingLogPartImpl p) {
        while (p.parent != null) {
            p = p.parent;
        }
        return p;
    }

    /**
     * Instantiates a new message processing log child part.
     * @param parent The parent MPL.
     */
    private MessageProcessingLogPartImpl(MessageProcessingLogPartImpl parent) {
        super();
        this.parent = Checks.nonNull(parent, "parent must not be null"); //$NON-NLS-1$
        this.root = findRoot(parent);
        this.controller = parent.controller;
        initializePart();
    }

    /**
     * Instantiates a new message processing log.
     */
    public MessageProcessingLogPartImpl(byte[] prefix) {
        super();
        this.root = this;
        this.parent = null;
        this.controller = new MPLShared(prefix);
        initializePart();

        put(TypedMessageProcessingLogKeys.TK_INTERMEDIATE_ERROR, false);
        put(TypedMessageProcessingLogKeys.TK_OVERALL_STATUS, MessageStatus.PROCESSING.name());
        put(TypedMessageProcessingLogKeys.TK_RECEIVER_IDS, Collections.synchronizedSet(new HashSet<String>()));
    }

    /**
     * Instantiates a new message processing log.
     */
    public MessageProcessingLogPartImpl() {
        this((byte[])null);
    }

    /**
     * Initialize the part.
     */
    private void initializePart() {
        data = new HashMap<TypedMessageProcessingLogKey<?>, Object>();
        put(TypedMessageProcessingLogKeys.TK_CHILDREN, new ArrayList<MessageProcessingLogPart>());
    }

    @Override
    public MessageProcessingLogPart getRoot() {
        return root;
    }

    @Override
    public void setRoot(MessageProcessingLogPart rootPart) {
        if (!(rootPart instanceof MessageProcessingLogPartImpl)) {
            throw new IllegalArgumentException("V1 and V2 parts cannot be mixed");
        }
        if (this.root != null && this.root != rootPart) {
            throw new IllegalStateException("Root can only be set to one instance and it cannot be changed");
        }
        this.root = (MessageProcessingLogPartImpl)rootPart;
    }

    @Override
    public MessageProcessingLogPart getParent() {
        return parent;
    }

    @Override
    public long getLastChanged() {
        return controller.getLastChanged();
    }

    @Override
    public MessageProcessingLogPart createChildMessageProcessingLog() {
        MessageProcessingLogPartImpl log = new MessageProcessingLogPartImpl(this);

        Lock writeLock = getLock().writeLock();
        writeLock.lock();
        try {
            List<MessageProcessingLogPart> children = get(TypedMessageProcessingLogKeys.TK_CHILDREN);
            children.add(log);
        } finally {
            writeLock.unlock();
        }
        return log;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T put(TypedMessageProcessingLogKey<T> key, T value) {
        Lock writeLock = getLock().writeLock();
        writeLock.lock();
        try {
            controller.markChange();
            return (T)data.put(key, replaceEofCharsInString(value));
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T remove(TypedMessageProcessingLogKey<T> key) {
        Lock writeLock = getLock().writeLock();
        writeLock.lock();
        try {
            controller.markChange();
            return (T)data.remove(key);
        } finally {
            writeLock.unlock();
        }
    }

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

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(TypedMessageProcessingLogKey<T> key) {
        Lock readLock = getLock().readLock();
        readLock.lock();
        try {
            return (T)data.get(key);
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public <T> T grant(TypedMessageProcessingLogKey<T> key) {
        T value = this.get(key);
        if (value == null) {
            Lock writeLock = getLock().writeLock();
            writeLock.lock();
            try {
                value = this.get(key);
                if (value == null) {
                    value = key.getType().newInstance();
                    put(key, value);
                }
            } catch (Exception e) {
                throw new RuntimeException("Can't instantiate " + key.getType().getName(), e); //$NON-NLS-1$
            } finally {
                writeLock.unlock();
            }
        }
        return value;
    }

    @Override
    public <T> T grantShared(TypedMessageProcessingLogKey<T> key) {
        T value = this.getShared(key);
        if (value == null) {
            Lock writeLock = getLock().writeLock();
            writeLock.lock();
            try {
                value = this.getShared(key);
                if (value == null) {
                    value = key.getType().newInstance();
                    controller.putSharedData(key, value);
                }
            } catch (Exception e) {
                throw new RuntimeException("Can't instantiate " + key.getType().getName(), e); //$NON-NLS-1$
            } finally {
                writeLock.unlock();
            }
        }
        return value;
    }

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

    /**
     * Replace occurrences of UTF-8 EOF with a visible text.
     *
     * @param input the value to check for replacement
     * @return <code>input</code> with replacements if required, else unmodified <code>input</code>
     */
    @SuppressWarnings("unchecked")
    private static <T> T replaceEofCharsInString(T input) {
        T result = input;
        if (result != null && result instanceof String) {
            result = (T)((String)result).replaceAll(UTF8_EOF_CHARACTER, EOF_REPLACEMENT);
        }
        return result;
    }

    @Override
    public String toLogString() {
        try (PrintStream ps = StreamTools.createMemoryPrintStream()) {
            Lock readLock = getLock().readLock();
            readLock.lock();
            try {
                toLogString(ps);
            } finally {
                readLock.unlock();
            }
            return ps.toString();
        }
    }

    /**
     * Writes the name, the keys and the last error of this MPL part to the given output.
     * @param out The output stream.
     */
    void toLogString(PrintStream out) {
        printPartName(out, 0);
        List<TypedMessageProcessingLogKey<?>> keys = new ArrayList<TypedMessageProcessingLogKey<?>>();
        int indent = printKeys(out, 0, keys);

        printLastErrorIfNotAlreadyContainedInRoot(out, indent);
    }

    @Override
    public String toString() {
        return toLogString();
    }

    @Override
    public String renderAsString() {
        try (PrintStream ps = StreamTools.createMemoryPrintStream()) {
            Lock readLock = getLock().readLock();
            readLock.lock();
            try {
                renderAsString(ps, 0, false, 0);
            } finally {
                readLock.unlock();
            }
            return ps.toString();
        }
    }

    public void renderAsString(PrintStream out, int indent, boolean additionalIndention, long iteration) {
        printPartName(out, indent);

        if (iteration >= MPL_PARTS_TO_BE_RENDERED_LIMIT) {
            StreamTools.indent(out, indent);
            out.println("The rest of this MPL is trimmed to the first " + MPL_PARTS_TO_BE_RENDERED_LIMIT + " elements only ..."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            LOG.warn("MPL is too big to be rendered, will return trimmed text of the MPL");
            return;
        }
        List<TypedMessageProcessingLogKey<?>> keys = new ArrayList<TypedMessageProcessingLogKey<?>>();
        indent = printKeys(out, indent - 1, keys) + 1;

        if (iteration == 0) {
            indent += 2;
            printLastErrorIfNotAlreadyContainedInRoot(out, indent);
            indent += 1;
        }

        for (TypedMessageProcessingLogKey<?> key : data.keySet()) {
            if (!Collection.class.isAssignableFrom(key.getType())) {
                continue;
            }
            keys.add(key);
        }

        Collections.sort(keys);
        for (TypedMessageProcessingLogKey<?> key : keys) {
            Collection<?> value = (Collection<?>)data.get(key);
            if (value.isEmpty()) {
                continue;
            }

            boolean children = false;
            if (TypedMessageProcessingLogKeys.TK_CHILDREN.equals(key)) {
                children = true;
            }

            if (!children) {
                StreamTools.indent(out, indent + INDENTION - 1);
                out.println(key.getName() + " ["); //$NON-NLS-1$
            }
            for (Object child : value) {
                if (child instanceof MessageProcessingLogPartImpl) {
                    if (additionalIndention) {
                        indent += INDENTION;
                    }
                    out.println();
                    ((MessageProcessingLogPartImpl)child).renderAsString(out, indent, value.size() != 1, ++iteration);
                    if (additionalIndention) {
                        indent -= INDENTION;
                    }
                } else if (child != null) {
                    StreamTools.indent(out, indent + INDENTION);
                    out.println(child.toString());
                }
            }

            if (!children) {
                StreamTools.indent(out, indent + INDENTION - 1);
                out.println("]"); //$NON-NLS-1$
            }
        }
    }

    @Override
    public long getMplPartStepsToBeRendered() {
        // check how many children still have to be rendered before we exceed
        // our upper limit
        List<MessageProcessingLogPart> directChildren = getChildren();
        int transitivelyReachableChildren = 0;
        if (directChildren != null) {
            for (MessageProcessingLogPart child : directChildren) {
                // do not calculate transitively reachable children if we are
                // already above limit
                if (transitivelyReachableChildren < MPL_PARTS_TO_BE_RENDERED_LIMIT) {
                    transitivelyReachableChildren += (int)child.getMplPartStepsToBeRendered();
                }
            }
        }

        // return the current parts 1 + all our subparts (capped at the maximum
        // limit)
        return transitivelyReachableChildren >= MPL_PARTS_TO_BE_RENDERED_LIMIT ? MPL_PARTS_TO_BE_RENDERED_LIMIT
                : (transitivelyReachableChildren + 1);
    }

    /**
     * Prints the last error to the given output like "LastError = Exception".
     * <p>
     * The last error and its model step id are each only output if the root part does not already contain them.
     * <p>
     * @param out Output stream.
     * @param indent Number of indention spaces.
     */
    private void printLastErrorIfNotAlreadyContainedInRoot(PrintStream out, int indent) {

        LastErrorExtractor<MessageProcessingLogPartImpl> errorExtractor = new LastErrorExtractor<MessageProcessingLogPartImpl>(
                Arrays.asList(this));

        String lastError = errorExtractor.getLastError();
        String lastErrorStepId = errorExtractor.getLastErrorModelStepId() == null ? ""
                : errorExtractor.getLastErrorModelStepId();

        if (lastError != null) {
            if (!lastErrorAlreadyContainedInRoot()) {
                StreamTools.indent(out, indent);
                out.print("LastError"); //$NON-NLS-1$
                StreamTools.indent(out, 11);
                out.print("= "); //$NON-NLS-1$
                out.println(lastError);
            }
            if (!lastErrorModelStepIdAlreadyContainedInRoot()) {
                StreamTools.indent(out, indent);
                out.print("LastErrorModelStepId"); //$NON-NLS-1$
                StreamTools.indent(out, 1);
                out.print("= "); //$NON-NLS-1$
                out.println(lastErrorStepId);
            }
        }
    }

    /**
     * Check if MPL root contains a non empty field
     * {@link com.sap.it.op.mpl.TypedMessageProcessingLogKeys#TK_LAST_ERROR}.
     *
     * @return <code>true</code> if the root part contains a non empty error message, <code>false</code> otherwise.
     */
    private boolean lastErrorAlreadyContainedInRoot() {
        // get root and check if it already contains a last error
        String lastError = this.getRoot().get(TypedMessageProcessingLogKeys.TK_LAST_ERROR);
        return StringTools.hasContent(lastError);
    }

    /**
     * Check if MPL root contains a non empty field
     * {@link com.sap.it.op.mpl.TypedMessageProcessingLogKeys#TK_LAST_ERROR_MODEL_STEP_ID}.
     *
     * @return <code>true</code> if the root part contains a non empty model step id, <code>false</code> otherwise.
     */
    private boolean lastErrorModelStepIdAlreadyContainedInRoot() {
        // get root and check if it already contains a last error model step id
        String lastErrorModelStepId = this.getRoot().get(TypedMessageProcessingLogKeys.TK_LAST_ERROR_MODEL_STEP_ID);
        return StringTools.hasContent(lastErrorModelStepId);
    }

    /**
     * Prints the part name.
     * @param out The output stream
     * @param indent The indentation.
     */
    private void printPartName(PrintStream out, int indent) {
        StreamTools.indent(out, indent);
        out.print(data.get(TypedMessageProcessingLogKeys.TK_NAME));
        out.println(':');
    }

    /**
     * Prints the keys.
     * @param out The output stream.
     * @param indent The indentation.
     * @param keys The keys.
     * @return the indentation.
     */
    private int printKeys(PrintStream out, int indent, List<TypedMessageProcessingLogKey<?>> keys) {
        indent += INDENTION;
        // Filter out non special non lists elements from data map.
        for (TypedMessageProcessingLogKey<?> key : data.keySet()) {
            if (STANDARD_PROPERTIES.contains(key) || Collection.class.isAssignableFrom(key.getType())) {
                continue;
            }
            keys.add(key);
        }
        // First start, stop and status.
        printKey(out, indent, TypedMessageProcessingLogKeys.TK_START);
        printKey(out, indent, TypedMessageProcessingLogKeys.TK_STOP);
        printKey(out, indent, TypedMessageProcessingLogKeys.TK_OVERALL_STATUS);
        printKey(out, indent, TypedMessageProcessingLogKeys.TK_STATUS);
        // Then the remaining keys in sorted order.
        Collections.sort(keys);
        for (TypedMessageProcessingLogKey<?> key : keys) {
            printKey(out, indent, key);
        }
        keys.clear();
        indent -= INDENTION;
        return indent;
    }

    /**
     * Prints a key with its current value.
     * @param out The output stream.
     * @param indent The indentation.
     * @param key The key.
     */
    private void printKey(PrintStream out, int indent, TypedMessageProcessingLogKey<?> key) {
        String name = key.getName();
        Object value = data.get(key);
        if (value == null) {
            return;
        }
        printNameValuePair(out, indent, name, value);
    }

    /**
     * Prints "name = value" to the given output with the given indention.
     * @param out Output stream.
     * @param indent Number of indention spaces.
     * @param name Name to output.
     * @param value Value to output.
     */
    private void printNameValuePair(PrintStream out, int indent, String name, Object value) {
        StreamTools.indent(out, indent);
        out.print(name);
        StreamTools.indent(out, 20 - name.length());
        out.print("= "); //$NON-NLS-1$

        if (value instanceof Date) {
            Date date = (Date)value;
            out.println(new SimpleDateFormat("EEE MMM dd HH:mm:ss.SSS zzz yyyy", Locale.US).format(date)); //$NON-NLS-1$
        } else {
            out.println(value);
        }
    }

    @Override
    public String getId() {
        return controller.getId();
    }

    protected final ReadWriteLock getLock() {
        return controller.getLock();
    }

    @Override
    public Pair<byte[], Integer> serialize() throws IOException {
        Lock lock = this.getLock().readLock();
        lock.lock();
        try {
            byte[] res = SerializableTools.serializeToByteArray(this, true);
            // If a modification is done after serialization, we want to be aware of that
            // so we store the change count.
            int changeCount = controller.getChangeCount();
            return Pair.create(res, changeCount);
        } finally {
            lock.unlock();
        }

    }

    @Override
    public <T> T putControlData(TypedMessageProcessingLogKey<T> key, T value) {
        return controller.putControlData(key, value);
    }

    @Override
    public <T> T getControlData(TypedMessageProcessingLogKey<T> key) {
        return controller.getControlData(key);
    }

    @Override
    public void markChanged() {
        controller.markChange();
    }

    @Override
    public void markAsPersisted() {
        controller.markAsPersisted();
    }

    @Override
    public boolean isPersisted() {
        return controller.isPersisted();
    }

    @Override
    public long getLastPersisted() {
        return controller.getLastPersisted();
    }

    @Override
    public MessageProcessingLogPart createBranch() {
        return createChildMessageProcessingLog();
    }

    @Override
    public void markAsCompleted() {
        this.markedAsCompleted = true;
    }

    @Override
    public boolean isMarkedAsCompleted() {
        return markedAsCompleted;
    }

    @Override
    public boolean isRoot() {
        // A part is root if it references itself as root.
        return (this == root);
    }

    @Override
    public void preparePublishing() {
    }
}
