/*
 * Abstracts a message exchange as named properties and headers, read raw, with a default, or
 * converted to a requested type, and written or removed by name. It also exposes the name of the
 * integration flow the exchange belongs to.
 */
package com.sap.it.op.agent.api;

public interface Exchange {

    Object getProperty(final String name);
    Object getProperty(final String name, final Object defaultValue);
    <T> T getProperty(final String name, final Class<T> type);
    <T> T getProperty(final String name, final Object defaultValue, final Class<T> type);
    void setProperty(final String name, final Object value);
    Object removeProperty(final String name);
    <T> T getHeaderValue(final String name, final Class<T> type);
    Object getHeaderValue(final String name);
    <T> T extractHeaderValue(final String name, final Class<T> type);
    boolean removeHeaderValue(final String name);
    void writeHeaderValue(final String name, final Object value);
    String getIflowName();
}
