/*
 * Exposes the MessageInstance that an object, such as an exception, carries.
 */
package com.sap.it.commons.logging;

public interface MessageInstanceHolder {

  MessageInstance getMessageInstance();

}
