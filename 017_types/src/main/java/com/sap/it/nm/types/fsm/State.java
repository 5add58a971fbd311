package com.sap.it.nm.types.fsm;

import com.sap.it.nm.types.contract.Named;

/**
 * A named state in a hierarchy; the superstate relation forms the chain walked upward.
 */
public interface State extends Named {

    /**
     * The superstate of this state. This state needs to be an extended state
     * of the result {@link State}.
     * @return the super state
     */
    State getSuperState();
}
