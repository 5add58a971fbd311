package com.sap.it.commons.logging;

import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;
import com.sap.it.commons.layering.SubsystemPart;

import java.text.MessageFormat;
import java.util.List;

/**
 * Assembles, compares and converts messages. An assembled message reads
 * <code>subsystem/part/id: text</code>, with the placeholders "{0}", "{1}", ... of the text filled by
 * the parameters as {@link MessageFormat} does.
 */
public final class MessageTools {

  private MessageTools() {
  }

  /**
   * @return the category of a {@link CategorizedMessage}, else null
   */
  public static MessageCategory peekForMessageCategory(Message message) {
    return message instanceof CategorizedMessage ? ((CategorizedMessage) message).getMessageCategory() : null;
  }

  public static MessageInstance createMessageInstance(Message message) {
    return new MessageInstance(message);
  }

  /**
   * @return a text-only copy of the message, null for null
   */
  public static Message asMessageByText(Message message) {
    // An existing MessageByText is returned as is, not copied.
    if (message == null || message instanceof MessageByText) {
      return message;
    }
    return new MessageByText(message);
  }

  public static String assembleMessage(MessageInstance messageInstance) {
    return assembleMessage(messageInstance.getMessage(), messageInstance.getParameters());
  }

  public static String assembleMessage(CategorizedMessage message, Object[] parameter) {
    return assembleMessage((Message) message, parameter);
  }

  public static String assembleMessage(Message message, Object[] parameter) {
    // A null message throws NullPointerException here.
    return assembleMessage(subsystemName(message), partName(message), message.getMessageId(), message.getMessageText(),
        parameter);
  }

  public static String assembleMessage(String subsystem, String subsystemPart, String messageId, String messageText,
      Object[] parameter) {
    String text = messageText;
    // Text is passed through MessageFormat only when there are parameters. Only then must a single
    // quote be doubled to show.
    if (text != null && parameter != null && parameter.length > 0) {
      text = MessageFormat.format(text, parameter);
    }
    // Example: ("S", "P", "E1", "Got {0}", {5}) gives "S/P/E1: Got 5". A null subsystem, part or
    // text prints as "null".
    return subsystem + "/" + subsystemPart + "/" + messageId + ": " + text;
  }

  /**
   * @return the assembled message followed by the assembled child messages, one per line, indented by depth
   */
  public static String assembleMessageTree(MessageInstance messageInstance) {
    StringBuilder sb = new StringBuilder();
    appendTree(sb, messageInstance, "");
    return sb.toString();
  }

  private static void appendTree(StringBuilder sb, MessageInstance messageInstance, String indent) {
    // The newline goes only between entries, so the result has no leading or trailing line break.
    if (sb.length() > 0) {
      sb.append('\n');
    }
    sb.append(indent).append(messageInstance.toString());
    List<MessageInstance> children = messageInstance.getChildMessageInstances();
    if (children != null) {
      for (MessageInstance child : children) {
        // Each level adds two spaces. The recursion depth equals the depth of the tree.
        appendTree(sb, child, indent + "  ");
      }
    }
  }

  /**
   * Messages are equal when subsystem, part, id and text are equal, whatever their classes.
   */
  public static boolean equals(Message m1, Message m2) {
    if (m1 == m2) {
      return true;
    }
    if (m1 == null || m2 == null) {
      return false;
    }
    // Classes are ignored, so a MessageByText equals any message with the same subsystem, part, id
    // and text.
    return Equals.equals(subsystemName(m1), subsystemName(m2)) && Equals.equals(partName(m1), partName(m2))
        && Equals.equals(m1.getMessageId(), m2.getMessageId()) && Equals.equals(m1.getMessageText(), m2.getMessageText());
  }

  public static int hashCode(Message message) {
    // Uses the same four values as equals, so equal messages get equal hash codes. Null hashes to
    // 0.
    return message == null ? 0
        : Hash.hash(subsystemName(message), partName(message), message.getMessageId(), message.getMessageText());
  }

  private static String subsystemName(Message message) {
    SubsystemPart part = message.getSubsystemPart();
    // A part without a subsystem gives a null subsystem name, not an error.
    return part != null && part.getSubsystem() != null ? part.getSubsystem().getName() : null;
  }

  private static String partName(Message message) {
    SubsystemPart part = message.getSubsystemPart();
    return part != null ? part.getName() : null;
  }
}
