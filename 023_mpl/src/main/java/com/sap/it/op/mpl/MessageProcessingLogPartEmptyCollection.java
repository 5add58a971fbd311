/*
 * Provides a part collection that stays empty: it delegates to Collections.emptyList, its poll
 * methods hand back the immutable empty set, and sorting does nothing.
 */
package com.sap.it.op.mpl;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

public class MessageProcessingLogPartEmptyCollection extends DelegatingMessageProcessingLogPartCollection implements MessageProcessingLogPartCollection {

    private static final long serialVersionUID = -1436894801548661858L;

    public MessageProcessingLogPartEmptyCollection() {
        super(Collections.<MessageProcessingLogPart>emptyList());
    }

    @Override
    public Collection<MessageProcessingLogPart> pollCompletedParts() {
        return Collections.<MessageProcessingLogPart>emptySet();
    }

    @Override
    public Set<MessageProcessingLogPart> pollRemainingParts() {
        return Collections.<MessageProcessingLogPart>emptySet();
    }

    @Override
    public void sortByCount() {
        // NOOP
    }

}
