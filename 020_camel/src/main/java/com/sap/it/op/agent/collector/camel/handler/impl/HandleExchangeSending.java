package com.sap.it.op.agent.collector.camel.handler.impl;

import com.sap.it.commons.tools.StringTools;
import com.sap.it.op.agent.collector.camel.CamelExchangeAdapter;
import com.sap.it.op.agent.collector.camel.MplAccessor;
import com.sap.it.op.agent.collector.camel.util.impl.MonitoringPropertiesTools;
import com.sap.it.op.agent.collector.camel.util.impl.PassportUtils;
import com.sap.it.op.agent.mpl.MplLogLevel;
import com.sap.it.op.agent.mpl.sink.MplConfigurationProviderFactory;
import com.sap.it.op.mpl.MessageProcessingLogPart;
import com.sap.it.op.mpl.MessageProcessingLogTools;
import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;

import java.util.EventObject;

import org.apache.camel.Exchange;
import org.apache.camel.management.event.ExchangeSendingEvent;

/**
 * Handles exchange sending event. A listener for the {@link ExchangeSendingEvent}.
 *
 */
public class HandleExchangeSending extends AbstractExchangeEventHandler {

	@Override
	public void handle(EventObject event) {
		Exchange exchange = getExchange(event);

		// remove all headers used only for passing monitoring information within the same runtime node 
		MonitoringPropertiesTools.removeHeadersForLocalProperties(exchange);
		
		// add passport property of successor
        PassportUtils.handleExchangeSending((ExchangeSendingEvent)event, exchange);
		
        // The adapter wraps the same Camel exchange, so headers written through it are seen by the
        // successor flow.
        com.sap.it.op.agent.api.Exchange unifiedExchange = CamelExchangeAdapter.getExchangeAdapter(exchange);
		// propose message guid for successor integration flow
		MplLogLevel logLevel = MplConfigurationProviderFactory.getInstance().getMplConfigurationProvider().getOverallMplLogLevel(unifiedExchange);
		// Runs before the monitoring headers are removed, so the proposed ID header is subject to
		// that removal when the property is set.
		proposeMessageGuidForSuccessorIntegrationFlow(exchange, (logLevel == MplLogLevel.NONE));
		
		// remove monitoring headers from the exchange if disabled by property,
		// so that the received messages of successor IFLOW only contain
		// "business headers"
		boolean disableMonitoringHeaders = 
			exchange.getProperty("SAP_DisableMonitoringHeaders", Boolean.FALSE, Boolean.class);
		// Unboxing a null here cannot happen because the property lookup defaults to FALSE.
		if (disableMonitoringHeaders) {
			MonitoringPropertiesTools.removeMonitoringHeaders(exchange);
		}
		
		// also in case of successor we need to set the correlation ID accordingly
		if (logLevel != MplLogLevel.NONE) {
			// Skipped at log level NONE, since there is then no correlation to carry over.
			transferMplCorrelationIdToSuccessorIntegrationFlow(exchange);
		}
	}
	
	/**
	 * Copies the MPL root's correlation ID into the SAP_MplCorrelationId header unless
	 * SAP_CorrelateMPLs is false (it defaults to true). When correlation is off, the header is
	 * removed only if it still equals this MPL's own ID, so an ID from another source is kept.
	 */
	private void transferMplCorrelationIdToSuccessorIntegrationFlow(Exchange exchange) {
		boolean correlateMpls = exchange.getProperty(
				"SAP_CorrelateMPLs", Boolean.TRUE, Boolean.class);
		com.sap.it.op.agent.api.Exchange unifiedExchange = CamelExchangeAdapter.getExchangeAdapter(exchange);
		if (correlateMpls) {
			String correlationId = getCorrelationIdFromMpl(exchange);
			if (StringTools.hasContent(correlationId)) { 
				unifiedExchange.writeHeaderValue(
						"SAP_MplCorrelationId", correlationId);
			}
		} else {
			// Always true in this branch; the header is checked for content before comparison, so
			// null or empty values are left alone.
			if (!correlateMpls) {
				String correlationId = unifiedExchange.getHeaderValue(
						"SAP_MplCorrelationId", String.class);
				if (StringTools.hasContent(correlationId)) {
					if (correlationId.equals(getCorrelationIdFromMpl(exchange))) {
						unifiedExchange.removeHeaderValue("SAP_MplCorrelationId");
					}
				}
			}
		}
	}

	/**
	 * Writes SAP_PregeneratedMplId for the successor flow. Multicast messages get no proposal and
	 * the marker property is consumed. Reusing the current MPL ID requires a log level other than
	 * NONE and SAP_ReuseMpl true; otherwise a fresh prefixed GUID is generated.
	 */
	private void proposeMessageGuidForSuccessorIntegrationFlow(Exchange exchange,
			boolean logLevelNone) {
		String pregeneratedMplId = null;
		com.sap.it.op.agent.api.Exchange unifiedExchange = CamelExchangeAdapter.getExchangeAdapter(exchange);
		// extractHeaderValue is used rather than getHeaderValue, which suggests the SAP_ReuseMpl
		// header is taken off the exchange here.
		Boolean reuseMpl = unifiedExchange.extractHeaderValue("SAP_ReuseMpl", Boolean.class);
		Boolean isMulticastMessage = unifiedExchange.getProperty(
				"SAP_isMulticastMessage", Boolean.FALSE, Boolean.class);
		
		if (isMulticastMessage) {
			// For a multicast message no new MPL ID is proposed;
			// the pregenerated MPL ID header and the multicast property are removed.
			unifiedExchange.removeHeaderValue("SAP_PregeneratedMplId");
			unifiedExchange.removeProperty("SAP_isMulticastMessage");
			return;
		}
		
		if (!logLevelNone && reuseMpl != null && reuseMpl) {
			pregeneratedMplId = unifiedExchange.getHeaderValue(
					"SAP_MessageProcessingLogID", String.class);
			// A missing MPL ID becomes an empty string, so the header is still written rather than
			// left absent.
			if (pregeneratedMplId == null) {
				pregeneratedMplId = "";
			}
		} else {
			pregeneratedMplId = MessageProcessingLogTools.getSecureGuidWithPrefix();
		}
		unifiedExchange.writeHeaderValue("SAP_PregeneratedMplId", pregeneratedMplId);
	}

	/**
	 * Returns null when the exchange has no MPL; the ID is always taken from the root part, not
	 * the current part.
	 */
	private String getCorrelationIdFromMpl(Exchange exchange) {
		String correlationId = null;
		MessageProcessingLogPart mpl = MplAccessor.getInstance().getMessageProcessingLog(exchange);
		if (mpl != null) {
			MessageProcessingLogPart mplRoot = mpl.getRoot();
			correlationId = mplRoot.get(TypedMessageProcessingLogKeys.TK_CORRELATION_ID);
		}
		return correlationId;
	}

}
