package com.sap.it.api.exception;

/**
 * Thrown when an API service cannot be handed out for the given context.
 */
public class InvalidContextException extends ITApiException {

  private static final long serialVersionUID = 1L;

  /**
   * ITApiFactory throws this when no handler is registered for an API type.
   */
  public InvalidContextException(String message) {
    super(message);
  }
}
