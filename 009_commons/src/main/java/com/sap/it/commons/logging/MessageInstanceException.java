package com.sap.it.commons.logging;

/**
 * Exceptions which extend this base class will log on toString() the assembled
 * message instance. The getMessage() returns the assembled message instance by
 * default, but can be overwritten.
 */
public abstract class MessageInstanceException extends Exception implements MessageInstanceHolder {

  private final MessageInstance messageInstance;

  /**
   * Constructors without a MessageInstance leave getMessageInstance() returning null.
   */
  public MessageInstanceException(Throwable t) {
    super(t);
    messageInstance = null;
  }

  public MessageInstanceException(String message) {
    super(message);
    messageInstance = null;
  }

  public MessageInstanceException(String message, Throwable t) {
    super(message, t);
    messageInstance = null;
  }

  /**
   * The exception message is the assembled text of the whole tree, fixed at construction; a null
   * instance gives a null message.
   */
  public MessageInstanceException(MessageInstance messageInstance) {
    super(messageInstance != null ? MessageTools.assembleMessageTree(messageInstance) : null);
    this.messageInstance = messageInstance;
  }

  public MessageInstanceException(MessageInstance messageInstance, Throwable cause) {
    super(
        messageInstance != null ? MessageTools.assembleMessageTree(messageInstance) : null,
        cause);
    this.messageInstance = messageInstance;
  }

  /**
   * Wraps a plain Message into an instance with no parameters before delegating.
   */
  public MessageInstanceException(Message message, Throwable cause) {
    this(message != null ? MessageTools.createMessageInstance(message) : null, cause);
  }

  /**
   * Final so subclasses cannot detach the instance from the assembled message text.
   */
  @Override
  public final MessageInstance getMessageInstance() {
    return messageInstance;
  }

}
