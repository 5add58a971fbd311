package com.sap.it.ifl.typed.api;

import com.sap.it.ifl.api.FlowStep;

/**
 * Interface that represents the decryption step that can be added to a flow in Cloud Integration.
 * 
 *
 */
public interface DecryptorFlowStep extends FlowStep {

}
