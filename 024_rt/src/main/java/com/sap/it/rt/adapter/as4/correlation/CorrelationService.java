/*
 * Links AS4 message IDs to the MPL correlation ID and MPL ID carried in a Camel exchange's
 * headers, using the static MessageStore for persistence. storeCorrelation saves both header
 * values under an AS4 message ID. processCorrelation later looks them up by a referenced message
 * ID and copies them onto the exchange. removeCorrelation deletes the stored pair.
 */
package com.sap.it.rt.adapter.as4.correlation;

import com.sap.it.api.msglog.adapter.AdapterMessageLog;
import com.sap.it.rt.adapter.as4.datastore.MessageStore;
import com.sap.it.rt.adapter.as4.exception.AS4MessageStoreException;
import com.sap.it.rt.adapter.as4.servlet.AS4MessageType;
import com.sap.it.rt.as4.exception.AS4Exception;

import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CorrelationService {

  private static final Logger logger = LoggerFactory.getLogger(CorrelationService.class);

  /**
   * Set once by the constructor; every method reads or writes this exchange's in-message.
   */
  private Exchange camelExchange;

  public enum AdapterType {
    SENDER, RECEIVER
  }

  public CorrelationService(Exchange camelExchange) {
    this.camelExchange = camelExchange;
  }

  public void storeCorrelation(String as4MessageId, AdapterMessageLog messageLog, AdapterType adapterType) throws AS4Exception {
    logger.error("Correlation Store for {}", adapterType);
    // When there is no in-message, nothing is stored and no exception is raised.
    if (null != this.camelExchange.getIn()) {
      String correlationId = null;
      if (this.camelExchange.getIn().getHeader("SAP_MplCorrelationId") != null) {
        correlationId = this.camelExchange.getIn().getHeader("SAP_MplCorrelationId").toString();
      }

      // Both headers must be present to store anything; a correlation ID without an MPL ID falls
      // through to the else branch.
      if ((null != correlationId) && (null != this.camelExchange.getIn().getHeader("SAP_MessageProcessingLogID"))) {
        String mplId = this.camelExchange.getIn().getHeader("SAP_MessageProcessingLogID").toString();
        // The adapter attribute is put before the store call, so it stays on the log even if
        // storing fails.
        messageLog.putAdapterAttribute("SAP_MplCorrelationId", correlationId);
        try {
          MessageStore.storeCorrelationIdAndGuId(as4MessageId, correlationId, mplId);
        } catch (AS4MessageStoreException e) {
          // Store failures reach the caller as AS4Exception rather than the store's own exception
          // type.
          throw new AS4Exception(e);
        }
        logger.error("SAP_MplCorrelationId at AS4 {} {}", adapterType, correlationId);
        logger.error("SAP_MessageProcessingLogID at AS4 {} {}", adapterType, mplId);
        logger.error("as4MessageId {}", as4MessageId);
      } else {
        logger.error("SAP_MplCorrelationId is null at {}", adapterType);
      }
    }
  }
  
  public boolean processCorrelation(String refMessageId, AS4MessageType messageType, AdapterType adapterType) throws AS4MessageStoreException {
    logger.error("Correlation Process for {} {}", adapterType, messageType);
    String correlationId = MessageStore.getCorrelationIdForAS4MessageID(refMessageId);
    // Both lookups run even when no correlation ID exists, so a store error here can surface
    // before that check.
    String guId = MessageStore.getGuIdForAS4MessageID(refMessageId);
    // Only the correlation ID decides the outcome; when it is found, the GUID is written as a
    // header even if its lookup returned null.
    if (correlationId != null) {
      // The previous header value is read only so it can be logged before it is overwritten.
      Object correlationHeader = camelExchange.getIn().getHeader("SAP_MplCorrelationId");
      logger.error("SAP_MplCorrelationId at AS4 {} {} before setting new value: {}", messageType.getType(), adapterType, correlationHeader);
      logger.error("SAP_MplCorrelationId at AS4 {} {} new value: {}", messageType.getType(), adapterType, correlationId);
      logger.error("SAP_MessageProcessingLogID at AS4 {} {}: {}", messageType.getType(), adapterType, guId);
      this.camelExchange.getIn().setHeader("SAP_MplCorrelationId", correlationId);
      this.camelExchange.getIn().setHeader("SAP_MessageProcessingLogID", guId);
      logger.error("as4RefToMessageId: {}", refMessageId);
      
      return true;
    } else {
      logger.error("correlationId is {} at AS4 {} {}", correlationId, messageType.getType(), adapterType);
      return false;
    }
  }

  public void removeCorrelation(String refMessageId, AS4MessageType messageType, AdapterType adapterType) throws AS4MessageStoreException {
    logger.error("Remove Correlation Info by as4MessageId: {}", refMessageId);
    // remove the correlation ID and MPL GUID stored for the referenced message
    MessageStore.removeCorrelationAndGuId(refMessageId);
  }

}
