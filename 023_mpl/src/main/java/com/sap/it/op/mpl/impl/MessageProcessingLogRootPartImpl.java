/*
 * Builds the root log part of a message and seeds the shared state that child parts and branches
 * later update. Each constructor sets the id, branch and message GUID through initializePart, then
 * initializeRootPart stores the status, counters, receiver set, step map and the part collection
 * that children are appended to. The root also moves the stop time forward before publishing, and
 * serializes through a copy whose part collection is emptied.
 */
package com.sap.it.op.mpl.impl;

import com.sap.it.commons.tools.StringTools;
import com.sap.it.op.mpl.MessageProcessingLogPartCollection;
import com.sap.it.op.mpl.MessageProcessingLogPartEmptyCollection;
import com.sap.it.op.mpl.MessageProcessingLogPartList;
import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;
import com.sap.it.op.mpl.message.status.MessageStatus;

import java.io.ObjectStreamException;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The implementation of the new root part including also the {@link MessageProcessingLogPartCollection}.
 */
public class MessageProcessingLogRootPartImpl extends MessageProcessingLogPartV2Impl {

    private static final long serialVersionUID = 4591465451639821519L;
    
    public MessageProcessingLogRootPartImpl(byte[] prefix, String messageGuid) {
        this(prefix, new MessageProcessingLogPartList(), messageGuid);
    }

    public MessageProcessingLogRootPartImpl(byte[] prefix, MessageProcessingLogPartCollection partCollection, String messageGuid) {
        super(prefix);
        // root.getId() is still null while the arguments are evaluated, so the root part id is
        // put once initializePart has assigned the id.
        initializePart("1", null, root.getId(), messageGuid);
        put(TypedMessageProcessingLogKeys.TK_ROOT_PART_ID, getId());
        initializeRootPart(partCollection, 0);
    }

    public MessageProcessingLogRootPartImpl(final byte[] prefix, final MessageProcessingLogPartCollection partCollection,
        final String messageGuid, final String rootPartId, final Integer childrenCounter) {
        super(prefix);

        if (StringTools.hasContent(rootPartId)) {
            // A non-empty rootPartId becomes both this part's id and its root part id. Otherwise
            // the four-argument initializePart derives the id from the prefix, and the root part
            // id is stored once that id exists; both paths use branch "1".
            initializePart(rootPartId, "1", null, rootPartId, messageGuid);
        } else {
            initializePart("1", null, root.getId(), messageGuid);
            put(TypedMessageProcessingLogKeys.TK_ROOT_PART_ID, getId());
        }

        final Integer effectiveChildrenCounter;
        // A null counter becomes 0. A restored value continues the numbering: with 5, the next
        // child added gets TK_CHILD_COUNT 6.
        if (childrenCounter == null) {
            effectiveChildrenCounter = 0;
        } else {
            effectiveChildrenCounter = childrenCounter;
        }


        initializeRootPart(partCollection, effectiveChildrenCounter);
    }

    /**
     * The root is child number 0, and its own branch is "1". TK_BRANCH_COUNTER starts at 1 so that
     * the first createBranch yields branch id "2".
     */
    private void initializeRootPart(MessageProcessingLogPartCollection partCollection, Integer childrenCounter) {
        put(TypedMessageProcessingLogKeys.TK_INTERMEDIATE_ERROR, Boolean.FALSE);
        put(TypedMessageProcessingLogKeys.TK_OVERALL_STATUS, MessageStatus.PROCESSING.name());
        put(TypedMessageProcessingLogKeys.TK_RECEIVER_IDS, Collections.synchronizedSet(new HashSet<String>()));
        put(TypedMessageProcessingLogKeys.TK_PART_COLLECTION, partCollection);
        put(TypedMessageProcessingLogKeys.TK_CHILD_COUNT, 0);
        put(TypedMessageProcessingLogKeys.TK_CHILDREN_COUNTER, childrenCounter);
        put(TypedMessageProcessingLogKeys.TK_PROCESSED_MODEL_STEPS, new ConcurrentHashMap<String, Integer>());
        put(TypedMessageProcessingLogKeys.TK_BRANCH_COUNTER, 1);
    }

    public MessageProcessingLogRootPartImpl() {
        this((byte[]) null, "");
    }

    /**
     * The base copy constructor leaves root null, so setRoot(this) passes its check. The copy
     * becomes its own root and keeps the new controller built from the original's.
     */
    protected MessageProcessingLogRootPartImpl(MessageProcessingLogRootPartImpl originalPart) {
        super(originalPart);
        setRoot(this);
    }

    /**
     * The id doubles as the root part id, and no children can be collected. The surrogate flag is
     * stored through the controller rather than the data map.
     */
    public MessageProcessingLogRootPartImpl(String messageGuid, String rootPartId) {
        super((byte[]) null);
        initializePart(rootPartId, "1", null, rootPartId, messageGuid);
        initializeRootPart(new MessageProcessingLogPartEmptyCollection(), 0);
        put(TypedMessageProcessingLogKeys.TK_TECHNICAL_MPL, true);
        putControlData(TypedMessageProcessingLogKeys.TK_SURROGATE_ROOT, true);
    }

    private Object writeReplace() throws ObjectStreamException {
        // Serialization writes this copy instead of the part itself. The copy holds its own data
        // map, so replacing the collection with an empty list leaves the live root's children
        // untouched.
        MessageProcessingLogPartV2Impl copiedMpl = new MessageProcessingLogRootPartImpl(this);
        copiedMpl.put(TypedMessageProcessingLogKeys.TK_PART_COLLECTION, new MessageProcessingLogPartList());
        return copiedMpl;
    }

	@Override
	public boolean isRoot() {
		return true;
	}

	@Override
	public void preparePublishing() {
		// calculate/fix stop time
		final Date newStopTime = new Date();
		final Date oldStopTime = getStopTime();
		// The stop time must strictly increase. If the stored time is 1000 ms and now is also
		// 1000, it becomes 1001.
		if ((oldStopTime != null) && (oldStopTime.equals(newStopTime) || oldStopTime.after(newStopTime))) {
		    setStopTime(new Date(oldStopTime.getTime() + 1));
		} else {
		    setStopTime(new Date());
		}
	}

	@Override
    public long getMplPartStepsToBeRendered() {
        int numberOfChildren = 0;
        MessageProcessingLogPartCollection parts = get(TypedMessageProcessingLogKeys.TK_PART_COLLECTION);
        if (parts != null) {
            numberOfChildren = parts.size();
        }
        // The count is the children plus the root, capped at the limit. For example, 0 children
        // gives 1, 99 gives 100, and 150 gives 100.
        return numberOfChildren >= MessageProcessingLogPartV2Impl.MPL_PARTS_TO_BE_RENDERED_LIMIT
                ? (long) MessageProcessingLogPartV2Impl.MPL_PARTS_TO_BE_RENDERED_LIMIT : numberOfChildren +  1;
    }
	

}
