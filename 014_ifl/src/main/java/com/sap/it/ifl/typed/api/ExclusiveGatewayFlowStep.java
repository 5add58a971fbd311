package com.sap.it.ifl.typed.api;

/**
 * An exclusive gateway routes through exactly one branch. The default sequence names the fallback
 * target and must still be empty before it is set.
 */
public interface ExclusiveGatewayFlowStep extends GatewayFlowStep {

    /**
     * Sets the default sequence flow as per the given target reference
     * 
     * Performs a validation if target reference of default sequence is valid. A default sequence must be empty.
     * 
     * @param targetRef target reference to which default sequence needs to be set.
     * @throws IllegalArgumentException if the default sequence is not empty for the given index.
     * @throws AssertionError if default sequence does not exist at given index
     */
    public void setDefaultSequence(final String targetRef);

}
