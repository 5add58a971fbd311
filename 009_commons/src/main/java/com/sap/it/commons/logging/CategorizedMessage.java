package com.sap.it.commons.logging;

/**
 * A message with a {@link MessageCategory} that is common for all instances.
 */
public interface CategorizedMessage extends Message {

  /**
   * Category shared by every instance of the implementing message type.
   */
  MessageCategory getMessageCategory();

}
