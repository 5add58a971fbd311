/*
 * Lists finer states within a node's lifecycle, each tied at construction to the NodeState it
 * refines. getSuperState() gives that parent; for example, STOP_PENDING leads to STOPPING and
 * REACHABLE to LAUNCHING.
 */
package com.sap.it.nm.types.node;

import com.sap.it.nm.types.fsm.State;

public enum NodeSubState implements State {
    AWAIT_REALID_ASSIGN(NodeState.LAUNCHING), REACHABLE(NodeState.LAUNCHING),
    STOP_SCHEDULED(NodeState.STOPPING), STOP_PENDING(NodeState.STOPPING),
    STOP_INPROGRESS(NodeState.STOPPING), ERROR_SNAPSHOT_TIMEOUT(NodeState.ERROR),
    @Deprecated
    ERROR_ACCESSPOINT_DEREGISTERED(NodeState.ERROR), ERROR_ACCESSPOINT_UNREGISTERED(NodeState.ERROR),ERROR_VM_DISAPPEARED(NodeState.ERROR);

    /**
     * Set once per constant through the constructor; each sub-state has exactly one parent.
     */
    private NodeState superState;

    private NodeSubState(NodeState superState) {
        this.superState = superState;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.it.nm.types.fsm.State#getSuperState()
     */
    @Override
    public NodeState getSuperState() {
        // Lets callers move from a sub-state to its top-level state, e.g. ERROR_VM_DISAPPEARED
        // gives ERROR.
        return superState;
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
