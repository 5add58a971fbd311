package com.sap.it.nm.types.fsm;

/**
 * A 'change event' in the finite state machine.
 */
public interface Trigger {
}
