/*
 * Unchecked exception that carries either a structured MessageInstance or plain text, plus a flag
 * that marks the failure as unrecoverable. Every constructor funnels into one of the two
 * three-argument constructors, and the shorter forms default the cause to null and the flag to
 * false.
 */
package com.sap.it.nm.types;

import com.sap.it.commons.logging.MessageInstance;
import com.sap.it.commons.logging.MessageInstanceHolder;

/**
 * Custom exception implementation by Node-Manager Framework
 * 
 */

//*** The Application Code layer MUST throw unchecked exceptions ***
public class NodeManagerException extends RuntimeException implements MessageInstanceHolder {
    private static final long serialVersionUID = 1L;
    private final MessageInstance message;
    private final boolean unrecoverable;

    public NodeManagerException(MessageInstance message){
	this(message, (Throwable) null);
    }
    public NodeManagerException(MessageInstance message, Throwable cause){
        this(message, cause, false);
    }
    public NodeManagerException(MessageInstance message, Throwable cause, boolean unrecoverable){
    	// The message instance must not be null, because its toString supplies the exception text.
    	super(message.toString(), cause);
    	this.message = message;
    	this.unrecoverable = unrecoverable;
    }
    public NodeManagerException(Throwable cause){
	// The cause must not be null, because its toString becomes the text; no MessageInstance is
	// kept, so getMessageInstance returns null.
	this(cause.toString(), cause);
    }
    public NodeManagerException(String text){
	this(text, (Throwable) null);
    }
    public NodeManagerException(String text, Throwable cause) {
        this(text, cause, false);
    }

    public NodeManagerException(String text, Throwable cause, boolean unrecoverable) {
        super(text, cause);
        this.message = null;
        this.unrecoverable = unrecoverable;
    }

    public MessageInstance getMessageInstance() {
    	return message;
    }
    public boolean isUnrecoverable() {
        return unrecoverable;
    }
}
