/*
 * Extends FlowStep so that each internal step reports a type string and one of four enum
 * categories.
 */
package com.sap.it.ifl.api.internal;

import com.sap.it.ifl.api.FlowStep;

public interface AbstractFlowStep extends FlowStep {

    public enum TypeCategory {
        Endpoint, Gateway, ProcessStep, ExternalCall
    };

    public abstract String getFlowStepType();

    public abstract TypeCategory getFlowStepCategory();
}
