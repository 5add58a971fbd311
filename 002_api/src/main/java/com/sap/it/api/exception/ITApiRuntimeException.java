/*
 * Unchecked counterpart of ITApiException with the same four constructors, each handing its
 * message and cause unchanged to RuntimeException.
 */
package com.sap.it.api.exception;

public class ITApiRuntimeException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public ITApiRuntimeException() {
    super();
  }

  public ITApiRuntimeException(String message) {
    super(message);
  }

  public ITApiRuntimeException(String message, Exception cause) {
    super(message, cause);
  }

  public ITApiRuntimeException(Exception cause) {
    super(cause);
  }
}
