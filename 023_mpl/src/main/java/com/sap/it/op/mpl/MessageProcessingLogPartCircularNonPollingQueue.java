/*
 * A circular part queue whose remaining-parts poll returns nothing, leaving every buffered part in
 * place.
 */
package com.sap.it.op.mpl;

import java.util.Collection;
import java.util.Collections;

public class MessageProcessingLogPartCircularNonPollingQueue extends MessageProcessingLogPartCircularQueue {

	private static final long serialVersionUID = -4320316517799775008L;

	@Override
	public Collection<MessageProcessingLogPart> pollRemainingParts( ) {
		return Collections.emptySet( );
	}
}
