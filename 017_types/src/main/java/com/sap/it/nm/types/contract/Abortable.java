/*
 * Contract for work that can be aborted and asked whether it was aborted.
 */
package com.sap.it.nm.types.contract;

public interface Abortable {

	void abort();

	boolean isAborted();

}
