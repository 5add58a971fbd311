/*
 * Runs WS-Security processing over the SOAP part of an incoming AS4 message with WSS4J and returns
 * the processed envelope. It parses the SOAP part to DOM and builds a RequestData with the
 * optional signature and decryption keystores plus attachment and password callbacks, and the
 * engine then works on the document in place. On success the first attachment is read, gunzipped
 * when the header declares gzip, and stored on the AS4Message. Failures go to the error handler
 * and are signalled by an empty array.
 */
package com.sap.it.rt.adapter.as4.verify;

import com.sap.it.rt.adapter.as4.error.EEbmsError;
import com.sap.it.rt.adapter.as4.response.EbErrorHandler;
import com.sap.it.rt.adapter.as4.servlet.AS4Message;
import com.sap.it.rt.adapter.as4.utils.AttachmentCallbackHandler;
import com.sap.it.rt.adapter.as4.utils.SecurityCallbackHandler;
import com.sap.it.rt.adapter.as4.utils.XMLUtil;
import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.util.AS4Util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.apache.wss4j.common.crypto.Crypto;
import org.apache.wss4j.common.ext.Attachment;
import org.apache.wss4j.common.ext.WSSecurityException;
import org.apache.wss4j.dom.WSConstants;
import org.apache.wss4j.dom.engine.WSSConfig;
import org.apache.wss4j.dom.engine.WSSecurityEngine;
import org.apache.wss4j.dom.engine.WSSecurityEngineResult;
import org.apache.wss4j.dom.handler.RequestData;
import org.apache.wss4j.dom.handler.WSHandlerResult;
import org.apache.xml.security.algorithms.JCEMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

public class AS4WSSVerifier {
    private static final Logger logger = LoggerFactory.getLogger(AS4WSSVerifier.class);


    public byte[] verifySecurity(AS4Message as4Message, Map<String, Attachment> attachments,
                                 EbErrorHandler errorHandler, Crypto cryptoForVerify, Crypto cryptoForDecrypt, String runtimeClientKeystorePassword ) {
        try {
            byte[] message = as4Message.getSoapPart();
            Document doc = XMLUtil.getDocumentFromByteArray(message);
            
            //this code is to register RSA/ECB/OAEPWithSHA1AndMGF1Padding algo
            JCEMapper.register("http://www.w3.org/2009/xmlenc11#rsa-oaep", 
            		new JCEMapper.Algorithm("RSA", "RSA/ECB/OAEPWithSHA1AndMGF1Padding", "KeyTransport"));

            WSSecurityEngine engine = new WSSecurityEngine();
            WSSConfig config = WSSConfig.getNewInstance();
            engine.setWssConfig(config);

            RequestData requestData = new RequestData();
            requestData.setWssConfig(config);

            // Lets the engine accept encrypted keys that use RSA v1.5 key transport, which WSS4J
            // refuses unless this flag is set.
            requestData.setAllowRSA15KeyTransportAlgorithm(true);
            //Required for verification
            if(null!=cryptoForVerify){
            	requestData.setSigVerCrypto(cryptoForVerify);
            }
            //Required for decryption
            if(null!=cryptoForDecrypt){
            	requestData.setDecCrypto(cryptoForDecrypt);
            }

            // Put the attachments into the callback handler
            AttachmentCallbackHandler attachmentCallbackHandler = new AttachmentCallbackHandler(attachments);
            // The handler is kept in a local so that the attachment it holds after processing can
            // be read back below.
            requestData.setAttachmentCallbackHandler(attachmentCallbackHandler);
            requestData.setCallbackHandler(new SecurityCallbackHandler(runtimeClientKeystorePassword));


            WSHandlerResult handlerResult = engine.processSecurityHeader(doc, requestData);

            // Success needs a result plus, for each keystore given, the matching action. Example:
            // with both keystores set, a message that is signed but not encrypted has SIGN but no
            // ENCR, so it falls through to the security error.
            if (null != handlerResult && (null == cryptoForVerify || handlerResult.getActionResults().containsKey(WSConstants.SIGN))
                    && (null == cryptoForDecrypt || handlerResult.getActionResults().containsKey(WSConstants.ENCR))) {
                List<WSSecurityEngineResult> res = handlerResult.getResults();
                // Log every security engine result
                for (WSSecurityEngineResult ers : res) {
                    logger.debug("Details of security header after decyption {}", ers);
                }

                logger.info("Verify code executed successful.");
                
                InputStream decrypted = getResultAttachment(attachmentCallbackHandler);
                
                if (decrypted != null) {
                    // The gzip check is a plain text search of the original SOAP part bytes for
                    // the CompressionType property, not of the processed document.
                    if (new String(message, StandardCharsets.UTF_8).contains("Property name=\"CompressionType\">application/gzip</")) {
                        byte[] processedAttachment = new MessageDeCompressor().decompress(decrypted);
                        as4Message.setProcessedAttachment(processedAttachment);
                    } else {
                        byte[] processedAttachment = AS4Util.getBytesFromStream(decrypted);
                        as4Message.setProcessedAttachment(processedAttachment);
                    }
                }
                // The engine has changed doc in place, so these bytes carry the envelope as it
                // stands after verification and decryption.
                return XMLUtil.getByteArrayFromDocument(doc);
            }
            // The signature or encryption that is required is missing.
            errorHandler.addSecurityErrors(EEbmsError.EBMS_SECURITY_VERIFY_OR_DECRYPT_WAS_FAILED);
            // An empty array, never null, marks failure, and callers learn the cause from the
            // error handler.
            return new byte[0];
        } catch (WSSecurityException e) {
            logger.error("WSSecurityException: {} \n", e.getMessage(), e);
            errorHandler.addSecurityErrors(EEbmsError.EBMS_SECURITY_VERIFY_OR_DECRYPT_WAS_FAILED);
        } catch (AS4Exception | IOException e) {
            logger.error("Convert message request failed. Detail: {}", e.getMessage());
            errorHandler.addSecurityErrors(EEbmsError.EBMS_SECURITY_VERIFY_PROCESSING_FAILED);
        }
        return new byte[0];
    }

	/**
	 * Returns the stream of the first incoming attachment when the handler holds no result attachment.
	 * 
	 * @param handler
	 * @return Attachment InputStream, or null
	 */
	private InputStream getResultAttachment(AttachmentCallbackHandler handler){
		// A result attachment left on the handler takes priority over the incoming ones.
		Attachment resultAttachment = handler.getResultAttachment();
		if (resultAttachment != null) {
            return resultAttachment.getSourceStream();
        }

        //If there is no result attachment, get the attachment from the incoming Attachment.
        Map<String, Attachment> attachments = handler.getAttachments();
        if (attachments == null || attachments.isEmpty()) {
			return null;
        }
        // Takes the first key in the map's iteration order; with several attachments, which one is
        // used depends on the map type the caller passed in.
        Attachment attachment=attachments.get(attachments.keySet().toArray()[0]);
        return attachment.getSourceStream();
	}
	
}
