/*
 * OSGi component, declared with Felix SCR annotations, that publishes a MessageLogFactory service.
 * It gets its MplAttachmentWriter through the bind and unbind pair. Each getMessageLog call builds
 * a new MessageLogImpl around the message processing log part stored under
 * "SAP_MessageProcessingLog" in the given context. Camel Exchanges, CXF Exchanges and
 * ExchangePropertyProviders are understood. Any other context, including null, yields a log with a
 * null part, whose methods then write nothing.
 */
package com.sap.it.op.agent.mpl.factory.impl;

import com.sap.it.api.msg.ExchangePropertyProvider;
import com.sap.it.api.msglog.MessageLog;
import com.sap.it.api.msglog.MessageLogFactory;
import com.sap.it.op.agent.mpl.MplAttachmentWriter;
import com.sap.it.op.mpl.MessageProcessingLogPart;

import org.apache.camel.Exchange;
import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.Service;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Component(immediate = true)
@Service
public class MessageLogFactoryImpl implements MessageLogFactory {

	private static final Logger LOG = LoggerFactory.getLogger(MessageLogFactoryImpl.class);

	@Reference
	private MplAttachmentWriter mplAttachmentWriter;

	public MessageLogFactoryImpl() {
		super();
	}

	/**
	 * A null writer is only warned about and is still stored, so logs created afterwards drop
	 * attachments.
	 */
	public void bindMplAttachmentWriter(final MplAttachmentWriter mplAttachmentWriter) {
		if (mplAttachmentWriter == null) {
			LOG.warn("MplAttachmentWriter is null!");
		}

		this.mplAttachmentWriter = mplAttachmentWriter;
	}

	@Override
	public MessageLog getMessageLog(Object context) {
		MessageProcessingLogPart mplPart = null;

		if (context instanceof Exchange) {
			final Exchange exchange = (Exchange) context;
			// Camel does the typed lookup here, while the CXF and provider branches cast directly,
			// so a value of another type there raises ClassCastException.
			mplPart = exchange.getProperty("SAP_MessageProcessingLog", MessageProcessingLogPart.class);
		} else if (context instanceof org.apache.cxf.message.Exchange) {
			final org.apache.cxf.message.Exchange exchange = (org.apache.cxf.message.Exchange) context;
			mplPart = (MessageProcessingLogPart) exchange.get("SAP_MessageProcessingLog");
		} else if (context instanceof ExchangePropertyProvider) {
			final ExchangePropertyProvider exchangePropertiesProvider = (ExchangePropertyProvider) context;
			mplPart = (MessageProcessingLogPart) exchangePropertiesProvider.getProperty("SAP_MessageProcessingLog");
		}

		// The writer is read once and handed over, so a later unbind does not affect logs already
		// returned.
		return new MessageLogImpl(mplPart, mplAttachmentWriter);

	}

	protected void unbindMplAttachmentWriter(final MplAttachmentWriter writer) {
		// Clearing only on the same instance keeps a newly bound writer when an older one is
		// unbound after it.
		if (this.mplAttachmentWriter == writer) {
			this.mplAttachmentWriter = null;
		}
	}

}
