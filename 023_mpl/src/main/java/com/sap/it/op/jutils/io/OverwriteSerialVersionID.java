package com.sap.it.op.jutils.io;

/**
 * Marks a serializable class whose serialVersionUID was set by hand and replaces the computed one.
 */
public interface OverwriteSerialVersionID {
}
