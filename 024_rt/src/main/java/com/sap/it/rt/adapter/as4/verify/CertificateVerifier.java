package com.sap.it.rt.adapter.as4.verify;

import com.sap.it.rt.adapter.as4.error.EEbmsError;
import com.sap.it.rt.adapter.as4.exception.AS4SecurityException;
import com.sap.it.rt.adapter.as4.response.EbErrorHandler;
import com.sap.it.rt.adapter.as4.utils.VerificationSignatureOption;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks signing certificates against configured root certificates or detects self-signed ones.
 * Failures are recorded on the error handler.
 */
public class CertificateVerifier {

	private static final Logger logger = LoggerFactory.getLogger(CertificateVerifier.class);
     /**
	 * Verifies the certificate against the given root certificates when the root certificate option is selected.
	 * @return true when verification succeeds or is not based on a root certificate
	 */
	public boolean verifyCertificate(Certificate signCertificate, List<Certificate> receiverCertificates, VerificationSignatureOption options, EbErrorHandler errorHandler){
		boolean outcome = false;
		if (options==VerificationSignatureOption.ROOT_CERTIFICATE){  // Root Certificate or Trusted Certificate
			logger.debug("Root Certificate is selected");
        	// The first root whose public key verifies the signing certificate ends the loop. A
        	// failure with one root just moves on to the next.
        	for (Certificate receiverCertificate : receiverCertificates) {
				try {
				    verifyCertificateWithRoot(signCertificate,receiverCertificate);
                    outcome = true;
				} catch (Exception e) {
					logger.warn("Verification with root certificate failed");
                    continue;
				} 
				break;
				// If no exception is thrown here,
				// means the verification is successful.
            }
        	// The error is recorded once, only after every root has failed.
        	if(!outcome){
				errorHandler.addSecurityErrors(EEbmsError.EBMS_VERIFICATION_ROOT_CERTIFICATE_FAILED);
				return outcome;
        	}
			logger.debug("verification with root certificate successful");
        	
        }else{
        	logger.debug("Trusted Certificate is selected");
        	outcome = true;
        }
		return outcome;
	}
	

	/**
	 * Verifies the signature of the certificate with the public key of the root certificate.
	 * @param signCertificate
	 * @param rootCertificate
	 */
	public  void verifyCertificateWithRoot(Certificate signCertificate, Certificate rootCertificate) throws AS4SecurityException {
		try {
			// Checks only that this key made the certificate's signature, not validity dates or a
			// longer chain.
			signCertificate.verify(rootCertificate.getPublicKey());
		} catch (InvalidKeyException | CertificateException |NoSuchProviderException|SignatureException|NoSuchAlgorithmException e) {
			String errorMessage = "Verification of the certificate with Root Certificate is failed";
			throw new AS4SecurityException(errorMessage, e);
		}

	}

	/**
	 * This method is to check whether aliase Certificate has self Signature 
	 * @param cert
	 * @return true, when the certificate contains self signature otherwise false
	 */
    public boolean isSelfSigned(Certificate cert) throws CertificateException, NoSuchAlgorithmException, NoSuchProviderException {
        // Only a signature that doesn't verify with the certificate's own key returns false.
        // Unknown algorithm, unknown provider or certificate encoding problems propagate to the
        // caller.
        try {
            // Try to verify certificate signature with its own public key
            PublicKey key = cert.getPublicKey();
            cert.verify(key);
            return true;
        } catch (InvalidKeyException | SignatureException sigEx) {
            return false;
        }
    }

}
