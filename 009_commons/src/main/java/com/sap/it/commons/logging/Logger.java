package com.sap.it.commons.logging;

/**
 * Logger with {@link MessageInstance} interaction. The Logger might produce
 * internally a {@link MessageInstance}. In addition the logger allows to access
 * or create the {@link MessageInstance} by other logging-APIs to allow a common
 * logging.
 */
public interface Logger {

  /**
   * logs the message and passes parameters to the log call.
   */
  void log(Message message, Object... parameter);

  /**
   * logs the message (can contain elements which are not parameters)
   */
  void log(Message message);

  /**
   * logs the messageInstance (can contain its child available messages)
   */
  void log(MessageInstance messageInstance);

  /**
   * logs a message with an given subsystem, subsystemPart, id and text
   */
  void log(
      String subsystem, String subsystemPart, String messageId, String message);

  /**
   * logs a message with an given subsystem, subsystemPart, id, and text. The
   * parameters can be set then in the message.
   */
  void log(
      String subsystem, String subsystemPart, String messageId, String message,
      Object... messageParameter);
  
  /**
   * Logs the categorized message.
   */
  void log(CategorizedMessage message, Object... parameter);
  
  /**
   * logs the categorized message
   */
  void log(CategorizedMessage message);

  /**
   * logs a categorized message with an given category, subsystem, subsystemPart, id and text
   */
  void log(MessageCategory cat, String subsystem, String subsystemPart, String messageId, String message);

  /**
   * logs a categorized message with an given category, subsystem, subsystemPart, id, and text. The
   * parameters can be set then in the message.
   */
  void log(MessageCategory cat, String subsystem, String subsystemPart, String messageId, String message,
      Object... messageParameter);
  
  
}
