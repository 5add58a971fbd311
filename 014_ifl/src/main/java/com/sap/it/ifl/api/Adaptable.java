/*
 * Lets a caller ask an object for a view of a requested type, and list which types it offers.
 */
package com.sap.it.ifl.api;

import java.util.List;

public interface Adaptable {
	public Object getAdapter(Class<?> type);

	public List<Class<?>> getAvailableAdapters();
}
