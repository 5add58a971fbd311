package com.sap.it.op.mpl;

import com.sap.it.op.mpl.impl.MessageProcessingLogRootPartImpl;

/**
 * Factory for {@link MessageProcessingLog}s or {@link MessageProcessingLogPart}s.
 */
public class MessageProcessingLogFactory {

    /**
     * Eagerly created singleton; the factory keeps no state, so sharing it is harmless.
     */
    private static final MessageProcessingLogFactory MPL_FACTORY = new MessageProcessingLogFactory ( );

    public static MessageProcessingLogFactory getInstance ( )
    {
        return MPL_FACTORY;
    }

    /**
     * Create a new root {@link MessageProcessingLogPart} instance.
     */
    public MessageProcessingLogPart create ( )
    {
        // Every part from this factory is a root part; children are created through the part
        // itself.
        return new MessageProcessingLogRootPartImpl ( );
    }

    /**
     * Create {@link MessageProcessingLogPart} using the serialized part.
     */
    public MessageProcessingLogPart create ( byte[] prefix, MessageProcessingLogPartCollection mplLogParts,
        String messageGuid )
    {
        // Rebuilds a root from its serialized prefix bytes and its already held part collection.
        return new MessageProcessingLogRootPartImpl (prefix, mplLogParts, messageGuid);
    }

    /**
     * Create {@link MessageProcessingLogPart} using the serialized part and the given root part id instead
     * of generating one.
     */
    public MessageProcessingLogPart create ( byte[] prefix, MessageProcessingLogPartCollection mplLogParts,
        String messageGuid, String rootPartId, Integer childrenCounter )
    {
        // Keeps the given root part id and children counter, so ids of children created later
        // continue the existing sequence.
        return new MessageProcessingLogRootPartImpl (prefix, mplLogParts, messageGuid, rootPartId, childrenCounter);
    }

    /**
     * Create {@link MessageProcessingLogPart} with given guid and id.
     */
    public MessageProcessingLogPart create ( String messageGuid, String rootPartId )
    {
        return new MessageProcessingLogRootPartImpl (messageGuid, rootPartId);
    }
}
