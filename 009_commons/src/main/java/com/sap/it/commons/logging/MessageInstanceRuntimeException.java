/*
 * Unchecked exception that can carry a MessageInstance; when it is given one, the assembled
 * message tree becomes the exception's detail message, while the constructors taking only text or
 * a cause leave the instance null.
 */
package com.sap.it.commons.logging;

/**
 * RuntimeExceptions which extend this class will automatically assemble the
 * message instance and will log this output on toString() execution.
 */
public abstract class MessageInstanceRuntimeException extends RuntimeException implements MessageInstanceHolder {

  private final MessageInstance messageInstance;

  public MessageInstanceRuntimeException(Throwable t) {
    super(t);
    messageInstance = null;
  }

  public MessageInstanceRuntimeException(String message) {
    super(message);
    messageInstance = null;
  }

  public MessageInstanceRuntimeException(String message, Throwable t) {
    super(message, t);
    messageInstance = null;
  }

  /**
   * A null instance gives a null detail message instead of being assembled.
   */
  public MessageInstanceRuntimeException(MessageInstance messageInstance) {
    super(messageInstance != null ? MessageTools.assembleMessageTree(messageInstance) : null);
    this.messageInstance = messageInstance;
  }

  public MessageInstanceRuntimeException(MessageInstance messageInstance, Throwable cause) {
    super(
        messageInstance != null ? MessageTools.assembleMessageTree(messageInstance) : null,
        cause);
    this.messageInstance = messageInstance;
  }

  /**
   * The Message is first wrapped into an instance; a null Message leads to a null instance and a
   * null detail message.
   */
  public MessageInstanceRuntimeException(Message message, Throwable cause) {
    this(message != null ? MessageTools.createMessageInstance(message) : null, cause);
  }

  @Override
  public final MessageInstance getMessageInstance() {
    return messageInstance;
  }

}
