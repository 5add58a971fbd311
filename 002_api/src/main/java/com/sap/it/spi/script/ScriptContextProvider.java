package com.sap.it.spi.script;

/**
 * Provides an object to scripts under a variable name.
 */
public interface ScriptContextProvider {

    Object getProvider();

    /**
     * The name under which scripts see the object returned by getProvider.
     */
    String getVariableName();
}
