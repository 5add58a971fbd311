/*
 * Checked base exception of the API, with InvalidContextException as one subclass; each
 * constructor passes message and cause straight to Exception.
 */
package com.sap.it.api.exception;

public class ITApiException extends Exception {

  private static final long serialVersionUID = 1L;

  public ITApiException() {
    super();
  }

  public ITApiException(String message) {
    super(message);
  }

  public ITApiException(String message, Exception cause) {
    super(message, cause);
  }

  public ITApiException(Exception cause) {
    super(cause);
  }
}
