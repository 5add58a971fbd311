package com.sap.it.rt.adapter.as4.message;

import com.sap.it.rt.adapter.as4.utils.StringUtil;
import com.sap.it.rt.as4.model.AS4ReceiverConfig;
import java.util.ArrayList;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import org.w3c.dom.Document;

/**
 * Builds the PullRequest signal for the P-Mode's message partition channel (the default channel
 * when none is set), referring to the message to pull when one is given.
 */
public class PullRequestMessageBuilder extends MessageBuilder {

	private static final String DEFAULT_MPC = EB3_NS + "defaultMPC";

	private final String refToMessageId;

	public PullRequestMessageBuilder(AS4ReceiverConfig as4Config, Document samlToken, String refToMessageId) {
		// A pull request carries no payloads, so the attachment list is empty.
		super(as4Config, samlToken, new ArrayList<>());
		this.refToMessageId = refToMessageId;
	}

	@Override
	protected void writeMessaging(XMLStreamWriter writer) throws XMLStreamException {
		String mpc = as4Config.getPmode().getBusinessInfo().getMpc();
		writer.writeStartElement(EB3_NS, "SignalMessage");
		writer.writeStartElement(EB3_NS, "MessageInfo");
		writeElement(writer, "Timestamp", getTimestamp());
		writeElement(writer, "MessageId", as4Config.getMessageId());
		// Left out when no reference is given.
		writeElement(writer, "RefToMessageId", refToMessageId);
		writer.writeEndElement();
		// An empty element takes the following attribute and needs no end tag, so the next end
		// closes SignalMessage.
		writer.writeEmptyElement(EB3_NS, "PullRequest");
		// Always written; it falls back to the default channel when the P-Mode sets none.
		writer.writeAttribute("mpc", StringUtil.isNullOrEmpty(mpc) ? DEFAULT_MPC : mpc);
		writer.writeEndElement();
	}
}
