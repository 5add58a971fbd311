package com.sap.it.op.mpl.impl;

import com.sap.it.op.mpl.MessageProcessingLogPartCollection;

/**
 * This implementation should be used if you want to keep calling the constructors with constructor
 * parameters.
 */
public class MplRootPartV2CompatImpl extends MessageProcessingLogRootPartImpl {

    private static final long serialVersionUID = -7908921875794578721L;

    /**
     * This delegates to the no-argument root constructor, which uses a null prefix and an empty
     * message guid.
     */
    public MplRootPartV2CompatImpl() {

    }

    /**
     * This copy constructor is used the same way as the root's copy constructor, making the copy
     * its own root.
     */
    public MplRootPartV2CompatImpl(MplRootPartV2CompatImpl originalPart) {
        super(originalPart);
    }

    public MplRootPartV2CompatImpl(byte[] prefix, MessageProcessingLogPartCollection mplLogParts,
            String messageGuid) {
        super(prefix, mplLogParts, messageGuid);
    }

}
