/*
 * Template for building a PMode from a client endpoint. createPMode fills in the empty id and the
 * evaluated endpoint address, calls the subclass hook updatePmode, and then copies the endpoint's
 * security settings. Because security is written after the hook, any security value a subclass
 * sets there is overwritten.
 */
package com.sap.it.rt.adapter.as4.component;

import com.sap.it.rt.as4.model.pmode.PMode;

public abstract class PModeGenerator {
	private final AS4ClientEndpoint endpoint;
	private final ExpressionEvaluator evaluator;

	public PModeGenerator(AS4ClientEndpoint endpoint, ExpressionEvaluator evaluator) {
		this.endpoint = endpoint;
		this.evaluator = evaluator;
	}

	AS4ClientEndpoint getEndpoint() {
		return endpoint;
	}

	ExpressionEvaluator getEvaluator() {
		return evaluator;
	}

	public PMode createPMode() {
		PMode pmode = new PMode();
		pmode.setId("");
		pmode.getProtocol().setAddress(evaluator.getEvaluatedString(endpoint.getConnectionParams().getEndpointUrl()));
		updatePmode(pmode);
		pmode.getSecurity().setSigningRequired(endpoint.getSecurityParams().isSignMessage());
		pmode.getSecurity().setX509SignatureAlgorithm(endpoint.getSecurityParams().getSignAlgorithm());
		// The hash function receives the same signAlgorithm value as the signature algorithm.
		pmode.getSecurity().setX509SignatureHashFunction(endpoint.getSecurityParams().getSignAlgorithm());
		pmode.getSecurity().setEncryptionAlgorithm(endpoint.getSecurityParams().getEncryptionAlgorithm());
		pmode.getSecurity().setEncryptionKeyAlgorithm(endpoint.getSecurityParams().getEncryptionKeyAlgorithm());
		pmode.getSecurity().setWsSendingMethodTheSigningCertificate(endpoint.getSecurityParams().getWsSendingMethodTheSigningCertificate());
		return pmode;
	}

	abstract void updatePmode(PMode pmode);

}
