/*
 * Lists the top-level lifecycle states of a node; its sub-states refer back to these.
 */
package com.sap.it.nm.types.node;

import com.sap.it.nm.types.fsm.State;

import java.util.EnumSet;

public enum NodeState implements State {
    LIVE, LAUNCHING, STOPPING, REMOVED, FAILED, ERROR, UPDATING;

    public static EnumSet<NodeState> getTransientStates() {
        // A new set is built on every call; ERROR counts as transient, while LIVE, REMOVED and
        // FAILED do not.
        return EnumSet.of(ERROR, LAUNCHING, STOPPING, UPDATING);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.nm.types.fsm.State#getSuperState()
     */
    @Override
    public State getSuperState() {
        // Null because these states sit at the top level and have no parent.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.nm.types.fsm.State#getName()
     */
    @Override
    public String getName() {
        return name();
    }

}
