package com.sap.it.op.mpl;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * A list whose poll methods always return empty sets and leave its content untouched.
 */
public class MessageProcessingLogPartNonPollingList extends MessageProcessingLogPartList {

    private static final long serialVersionUID = -3974249866747742917L;

    /**
     * Both overrides skip the lock and the removal, so the list's content stays in place for later
     * reads.
     */
    @Override
    public Set<MessageProcessingLogPart> pollRemainingParts() {
        return Collections.emptySet();
    }

    @Override
    public Collection<MessageProcessingLogPart> pollCompletedParts() {
        return Collections.emptySet();
    }

}
