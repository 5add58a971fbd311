/*
 * Runs AS4MessageVerifier over an incoming message for either push or pull. Each call builds the
 * verifier configuration from the sender config and attaches the caller's error handler, so
 * findings are recorded there. Each method returns the message as the verifier holds it after
 * checking, which may differ from the input object, and rethrows failures as AS4Exception.
 */
package com.sap.it.rt.adapter.as4.send.helper;

import com.sap.it.rt.adapter.as4.exception.AS4MessageVerifierException;
import com.sap.it.rt.adapter.as4.response.DefaultEbmsErrorHandler;
import com.sap.it.rt.adapter.as4.servlet.AS4Message;
import com.sap.it.rt.adapter.as4.verify.AS4MessageVerifier;
import com.sap.it.rt.adapter.as4.verify.VerifierConfig;
import com.sap.it.rt.adapter.as4.verify.VerifierUtil;
import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.model.AS4SenderConfig;

public class VerifyHelper{	
	
	public VerifyHelper() {
	}
	
    public AS4Message doVerifyPushMessage(DefaultEbmsErrorHandler errorHandler, AS4Message as4Message, AS4SenderConfig as4Config) throws AS4Exception{
		
		try {
			VerifierUtil verifierUtil = new VerifierUtil();
	        VerifierConfig verifierConfig = verifierUtil.getVerifierConfig(as4Config);

	        AS4MessageVerifier verifier = new AS4MessageVerifier(verifierConfig, as4Message);
	        verifier.setErrorHandler(errorHandler);
	        verifier.verifyPush();
	        
	        return verifier.getAs4Message();
		}
		catch (AS4MessageVerifierException e) {
			throw new AS4Exception(e);
		}
	}

    /**
     * Unlike the push variant, any exception here, including unchecked ones, is wrapped in
     * AS4Exception.
     */
    public AS4Message doVerifyPullMessage(DefaultEbmsErrorHandler errorHandler, AS4Message as4Message, AS4SenderConfig as4Config) throws AS4Exception{
		
		try {
			VerifierUtil verifierUtil = new VerifierUtil();
	        VerifierConfig verifierConfig = verifierUtil.getVerifierConfig(as4Config);

	        AS4MessageVerifier verifier = new AS4MessageVerifier(verifierConfig, as4Message);
	        verifier.setErrorHandler(errorHandler);
	        verifier.verifyPull();
	        
	        return verifier.getAs4Message();
		}
		catch (Exception e) {
			throw new AS4Exception(e);
		}
	}
}
