/*
 * Holds a message as five plain strings (subsystem name, subsystem part name, id, text and
 * category name) so it can be serialized and written as XML attributes without keeping the
 * original message objects. A SubsystemPart view over the stored names is built on first request,
 * and the category name is turned back into a MessageCategory only when asked for.
 */
package com.sap.it.commons.logging;

import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;
import com.sap.it.commons.layering.Subsystem;
import com.sap.it.commons.layering.SubsystemPart;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;

/*
 * by extracting only texts, the actual instances are not needed and can be removed.
 */
final class MessageByText implements CategorizedMessage, Serializable {

  private static final long serialVersionUID = -8698398228783082364L;

  @XmlAttribute
  private final String subsystemName;

  @XmlAttribute
  private final String subsystemPartName;

  @XmlAttribute
  private final String messageId;

  @XmlAttribute
  private final String messageText;
  
  @XmlAttribute
  private final String category;

  /**
   * Transient and lazily built, so after deserialization it is null and getSubsystemPart rebuilds
   * it from the stored names.
   */
  private transient SubsystemPart ssp;

  public MessageByText(String category, String subsystemName, String subsystemPartName, String messageId,
      String messageText) {
    this.subsystemName = subsystemName;
    this.subsystemPartName = subsystemPartName;
    this.messageId = messageId;
    this.messageText = messageText;
    this.category=category;
  }
  
  public MessageByText(String subsystemName, String subsystemPartName, String messageId,
      String messageText) {
    this.subsystemName = subsystemName;
    this.subsystemPartName = subsystemPartName;
    this.messageId = messageId;
    this.messageText = messageText;
    this.category=null;
  }

  /**
   * Leaves every field null; this gives XML binding the no-argument constructor it needs.
   */
  public MessageByText() {
    subsystemName = null;
    subsystemPartName = null;
    messageId = null;
    messageText = null;
    category=null;
  }

  /**
   * The message must have a subsystem part that has a subsystem, as both are dereferenced; the
   * category is stored by enum name, or as null when none is found.
   */
  public MessageByText(Message message) {
    SubsystemPart subsystemPart = message.getSubsystemPart();
    subsystemName = subsystemPart.getSubsystem().getName();
    subsystemPartName = subsystemPart.getName();
    messageId = message.getMessageId();
    messageText = message.getMessageText();
    MessageCategory mc = MessageTools.peekForMessageCategory(message);
    category=mc!=null?mc.name():null;
  }

  @Override
  public SubsystemPart getSubsystemPart() {
    // Built once per object; later calls return the same view, whose getters read this object's
    // name fields.
    if (ssp == null) {

      ssp = new SubsystemPart() {

        private final Subsystem ss = new Subsystem() {
          @Override
          public String getName() {
            return subsystemName;
          }

        };

        @Override
        public Subsystem getSubsystem() {
          return ss;
        }

        @Override
        public String getName() {
          return subsystemPartName;
        }

      };
    }
    return ssp;
  }

  @Override
  public String getMessageText() {
    return messageText;
  }

  @Override
  public String getMessageId() {
    return messageId;
  }

  @Override
  public int hashCode() {
    // Hashes the same five fields that equals compares, so equal objects get equal hashes.
    return Hash.hash(subsystemName, subsystemPartName, messageId, category, messageText);
  }

  @Override
  public boolean equals(Object obj) {

    if (this == obj) {
      return true;
    }

    if (!(obj instanceof MessageByText)) {
      return false;
    }

    final MessageByText other = (MessageByText) obj;

    return Equals.equals(subsystemName, other.subsystemName) &&
        Equals.equals(subsystemPartName, other.subsystemPartName)
        && Equals.equals(messageId, other.messageId) && 
        Equals.equals(category, other.category) && 
        Equals.equals(messageText, other.messageText);

  }

  @Override
  public MessageCategory getMessageCategory() {
    // A null or unknown name gives null: "WARNING" yields MessageCategory.WARNING, while "FATAL"
    // makes valueOf throw and the method returns null.
    if (category!=null){
    try {
      return MessageCategory.valueOf(category);
    } catch (IllegalArgumentException e) {
      return null;
    }
    }
    return null;
  }

}
