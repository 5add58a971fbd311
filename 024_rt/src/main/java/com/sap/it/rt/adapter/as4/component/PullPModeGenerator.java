/*
 * Fills the pull-specific part of a PMode for PModeGenerator: the evaluated pull agreement, the
 * ebMS3 pull MEP binding and the evaluated MPC, before the base class copies the security
 * settings.
 */
package com.sap.it.rt.adapter.as4.component;

import com.sap.it.rt.as4.model.pmode.PMode;

public class PullPModeGenerator extends PModeGenerator {

	public PullPModeGenerator(AS4ClientEndpoint endpoint, ExpressionEvaluator evaluator) {
		super(endpoint, evaluator);
	}

	@Override
	void updatePmode(PMode pmode) {
		pmode.setAgreement(getEvaluator().getEvaluatedString(getEndpoint().getConnectionParams().getAgreementPull()));
		pmode.setMepBinding("http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/pull");
		pmode.getBusinessInfo().setMpc(getEvaluator().getEvaluatedString(getEndpoint().getProcessingParams().getMpc()));
	}

}
