package com.sap.it.op.mpl.impl;

import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;

import java.io.ObjectStreamException;

/**
 * An extended MPL implementation for storing branching infrastructure and reference to the predecessor MPL.
 * <p>
 * A branch stores the link to the root MPL and some infos on the branch itself like the branchId.
 */
public class MessageProcessingLogChildPartImpl extends MessageProcessingLogPartV2Impl {

    /** Serial UID. */
    private static final long serialVersionUID = -6887080482463289811L;

    /**
     * Instantiates a new message processing log branch.
     * @param predecessorPart Predecessor MPL.
     * @param branchId       Id of the branch.
     * @param branchParentPartId Optional id of the part contained in the parent, from which this branch was created.
     */
    MessageProcessingLogChildPartImpl(MessageProcessingLogPartV2Impl predecessorPart, String branchId,
            String branchParentPartId) {
        // The branch reuses the predecessor's root, prefix and shared controller, so it shares id,
        // lock, change counter and shared data with the whole tree.
        super(predecessorPart.root, predecessorPart.prefix, predecessorPart.controller);

        // branch specific data
        initializePart(branchId, branchParentPartId != null ? branchParentPartId : root.getId(), root.getId(), root
                .get(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID));
    }

    /**
     * Copy constructor to create a copy of the given argument.
     * @param messageProcessingLogChildPartImpl the log copied given MPL.
     */
    MessageProcessingLogChildPartImpl(MessageProcessingLogChildPartImpl messageProcessingLogChildPartImpl) {
        super(messageProcessingLogChildPartImpl);
    }

    /**
     * For purpose and documentation see MessageProcessingLogPartV2Impl.
     * @return a copied MPL
     * @throws ObjectStreamException if the MPL cannot be serialized as expected
     */
    private Object writeReplace() throws ObjectStreamException {
        // Serialize a copy of this branch
        MessageProcessingLogPartV2Impl copiedMpl = new MessageProcessingLogChildPartImpl(this);
        // And make sure not to serialize the whole tree
        copiedMpl.root = null;
        return copiedMpl;
    }

    /**
     * A branch MPL is never a root.
     * @return Always <code>false</code>.
     */
    @Override
    public boolean isRoot() {
        // Fixed at false, so a branch is never treated as the root of its tree.
        return false;
    }

    /**
     * Does nothing for branch MPLs.
     */
    @Override
    public void preparePublishing() {
    }
}
