package com.sap.it.nm.types;

/**
 * The options for serializing a payload.
 *
 */
public enum PayloadSerializationOption {
	
	/** The payload will be serialized as JSON. */
	JSON,
	/** The payload will be serialized in Java Object format. */
	JAVA_OBJ, 
	/** The payload will be engine specific representation (e.g. kryo, protobufs...). */
	BINARY_JSON, 
	/** The payload will be sent as text. */
	TEXT; 
	
}
