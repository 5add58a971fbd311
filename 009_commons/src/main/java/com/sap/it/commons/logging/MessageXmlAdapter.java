package com.sap.it.commons.logging;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Writes any {@link Message} as its texts ({@link MessageByText}).
 */
public class MessageXmlAdapter extends XmlAdapter<MessageByText, Message> {

  public MessageXmlAdapter() {
  }

  @Override
  public Message unmarshal(MessageByText v) {
    // The message is read back as a MessageByText. Its original class is not restored.
    return v;
  }

  @Override
  public MessageByText marshal(Message v) {
    // The cast always holds: asMessageByText returns a MessageByText for every non-null message.
    return v == null ? null : (MessageByText) MessageTools.asMessageByText(v);
  }
}
