package com.sap.it.commons.logging;

import com.sap.it.commons.layering.SubsystemPart;

/**
 * A message with a {@link SubsystemPart}, an id and a text{@link String}. could be translatable, meaning different
 * languages available. {@link SubsystemPart} and text needs to be logged to
 * ensure the correctness
 * 
 */
public interface Message {

  /**
   * @return the unique identifier inside the {@link SubsystemPart}
   */
  String getMessageId();

  /**
   * @return the {@link SubsystemPart} defines the ID namespace
   */
  SubsystemPart getSubsystemPart();

  /**
   * @return the text containing optional placeholders "{0}","{1}",...
   */
  String getMessageText();

}
