/*
 * Resolves a certificate from the partner directory for an alias written as a pd: expression. The
 * public method splits the expression, then uses either the partner id it is given or the
 * originalSender property read from the SOAP part of the AS4Message passed to the constructor. It
 * then asks the directory service for the certificate under that key. Most failures are logged and
 * turn into null; only a wrong middle token or a missing original sender throws
 * CertificateException.
 */
package com.sap.it.rt.adapter.as4.verify;

import com.sap.it.api.pd.PartnerDirectoryService;
import com.sap.it.api.pd.exception.PartnerDirectoryException;
import com.sap.it.rt.adapter.as4.exception.XMLException;
import com.sap.it.rt.adapter.as4.servlet.AS4Message;
import com.sap.it.rt.adapter.as4.utils.StaxUtil;
import com.sap.it.rt.as4.model.Property;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PartnerDirectoryExtractor {

    public PartnerDirectoryExtractor(AS4Message as4Message) {
        this.as4Message = as4Message;
    }

    private static final Logger log = LoggerFactory.getLogger(PartnerDirectoryExtractor.class);

    private final AS4Message as4Message;

    /**
     * These are log formats with an SLF4J placeholder, and the surrounding quote marks are part of
     * the logged text.
     */
    private static final String EXPRESSION_IS_IN_WRONG_FORMAT = "\"Expression '{}' is in wrong format.\"";

    private static final String FETCHING_CERTIFICATE_FROM_PARTNER_DIRECTORY = "\"Fetching certificate from partner directory using partner id for expression {}\"";

    private static final String MESSAGE_PROPERTIES_PROPERTY_ORIGINAL_SENDER = "originalSender";
    private static final String MESSAGE_PROPERTIES_PROPERTY_ATTRIBUTE_NAME = "name";

    /**
     *
     * @param expression Expression for the alias, starting with pd:. Eg: pd:alias uses the given partner id,
     *                   pd:originalSender:alias uses the original sender property of the incoming message
     *                   as partner id
     * @param pdService
     * @param partnerId
     * @return Certificate
     */
    public Certificate getCertificateFromPartnerDirectory(String expression, PartnerDirectoryService pdService, String partnerId) throws CertificateException {
        // A null expression, or any expression without the pd: prefix, is not a directory lookup
        // and yields null without logging.
        if (expression != null && expression.startsWith("pd:")) {
            log.info("[AS4] fetching certificate from partner directory with alias: {}", expression);

            if (pdService == null) {
                log.error("Could not get dynamic certificate because partner directory service is null!");
                return null;
            }

            // Example: pd:originalSender:Certificate_1 splits into three tokens and
            // pd:Certificate_1 into two, while pd:a:b:c gives four and only a warning. split drops
            // trailing empty strings, so pd: alone gives one token.
            String[] tokens = expression.split(":");

            // pd:Certificate_1
            if (tokens.length == 2) {
                // The two-token form depends entirely on the caller's partner id, and without one
                // there is nothing to look up.
                if (partnerId == null) {
                    log.error("Could not fetch certificate from partner directory. Partner ID is null");
                    return null;
                }
                log.info(FETCHING_CERTIFICATE_FROM_PARTNER_DIRECTORY, expression);
                return getCertificateFromPartnerDirectoryForPartnerId(pdService, tokens[1], partnerId);
            }
            // pd:originalSender:Certificate_1
            else if (tokens.length == 3) {
                log.info("Fetching certificate from partner directory using original sender for expression {}", expression);
                return getCertificateUsingOriginalSender(pdService, tokens[1], tokens[2]);
            } else
                log.warn(EXPRESSION_IS_IN_WRONG_FORMAT, expression);
        }
        return null;
    }


    /**
     * The middle token must equal originalSender exactly, case included, and a mismatch throws
     * rather than returning null, unlike the other failure paths.
     */
    private Certificate getCertificateUsingOriginalSender(PartnerDirectoryService pdService, String originalSender, String key) throws CertificateException {
        if (originalSender.equals(MESSAGE_PROPERTIES_PROPERTY_ORIGINAL_SENDER)) {
            String partnerId = getOriginalSenderFromMessage();
            if (partnerId == null) {
                throw new CertificateException("Could not get the original sender value from incoming AS4 message");
            }
            return getCertificateFromPartnerDirectoryForPartnerId(pdService, key, partnerId);
        } else
            throw new CertificateException("The expression for the alias should be pd:originalSender:alias");
    }

    /**
     * Directory errors are logged and swallowed, so null here can mean either no certificate or a
     * failed lookup.
     */
    private Certificate getCertificateFromPartnerDirectoryForPartnerId(PartnerDirectoryService pdService, String key, String partnerId) {
        Certificate certificate;
        try {
            log.info(FETCHING_CERTIFICATE_FROM_PARTNER_DIRECTORY, key);
            certificate = pdService.getCertificateParameter(key, partnerId);
        } catch (PartnerDirectoryException e) {
            log.error("Could not get dynamic certificate of expression '{}'.", key, e);
            return null;
        }
        return certificate;
    }


    /**
     * Parses the whole SOAP part anew on each call, and returns null when there is no message, no
     * matching property, or the XML cannot be read.
     */
    private String getOriginalSenderFromMessage() {
        Property originalSender = null;
        try {
            if (null != as4Message) {
                XMLStreamReader readerForOriginalSender = StaxUtil.createXMLStreamReader(new ByteArrayInputStream(as4Message.getSoapPart()));
                // Looks for the MessageProperties Property whose name attribute is originalSender
                // under the Messaging UserMessage header, and keeps its value.
                originalSender = StaxUtil.getXMLPropertyByXPathAndAttribute(readerForOriginalSender, "Envelope/Header/Messaging/UserMessage/MessageProperties/Property", MESSAGE_PROPERTIES_PROPERTY_ATTRIBUTE_NAME, MESSAGE_PROPERTIES_PROPERTY_ORIGINAL_SENDER);
            }
        } catch (XMLStreamException | XMLException e) {

            log.error("Could not retrieve original sender from the incoming payload ", e);

        }
        if (null != originalSender) {
            return originalSender.getValue();
        }
        return null;
    }
}
