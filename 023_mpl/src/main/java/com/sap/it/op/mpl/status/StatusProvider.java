/*
 * Tracks the status of one unit of work as a handler that each reported event advances, and
 * records its parent and full ancestor chain so StatusEngine can find and remove its descendants.
 * A provider starts at PROCESSING unless built with another handler.
 */
package com.sap.it.op.mpl.status;

import com.sap.it.op.mpl.message.status.MessageStatus;
import com.sap.it.op.mpl.message.status.MessageStatusHandler;
import com.sap.it.op.mpl.message.status.ProcessingStatus;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatusProvider {

	private final Logger log = LoggerFactory.getLogger(this.getClass());
	
	private StatusProvider parentStatusProvider = null;
	
	/**
	 * Unmodifiable set of the parent, its parent and so on; empty until a parent is set.
	 */
	private Set<StatusProvider> ancestorStatusProviders = Collections.emptySet();
	
	MessageStatusHandler status = ProcessingStatus.INSTANCE;

	private Component component;

	public StatusProvider(){
	}

	StatusProvider(MessageStatusHandler status) {
		this.status = status;
	}

	StatusProvider(Component providingComponent) {
		component = providingComponent;
	}

	public MessageStatus getStatus() {
		return status.getStatus();
	}
	
	public StatusProvider getParentStatusProvider() {
		return parentStatusProvider;
	}
	
	public Set<StatusProvider> getAncestorStatusProviders() {
		return ancestorStatusProviders;
	}


	/**
	 * A null parent is ignored and leaves the links unchanged. The ancestor set is the parent's
	 * set plus the parent, e.g. setting C's parent to B where B's ancestors are {A} gives {A, B};
	 * it is built at call time, so later changes to the parent's links do not reach this provider.
	 */
	public void setParentStatusProvider(StatusProvider parentStatusProvider) {
		if(parentStatusProvider != null) {
			final Set<StatusProvider> ancestorStatusProviders;
			ancestorStatusProviders = new HashSet<>(parentStatusProvider.ancestorStatusProviders);
			ancestorStatusProviders.add(parentStatusProvider);
			this.ancestorStatusProviders = Collections.unmodifiableSet(ancestorStatusProviders);
			this.parentStatusProvider = parentStatusProvider;
		}
		
	}

	public Component getComponent() {
		return component;
	}
	
	/**
	 * Applies the event to the status of this provider and returns the resulting status.
	 * @param statusChanged
	 * @return
	 */
	public MessageStatus reportEvent(MessageStatusEvent statusChanged){
		// The handler may throw IllegalArgumentException for an event that is invalid from the
		// current state; the field is assigned only after it returns, so the status is then
		// unchanged.
		status = status.calculateStatus(statusChanged);
		log.trace("Status Provider State Change. Provider: "+System.identityHashCode(this)+" new Status " + status.getStatus().name());
		return status.getStatus();
	}

	@Override
	public String toString() {
		return "StatusProvider [status=" + status + "]";
	}
	

}
