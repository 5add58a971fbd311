/*
 * Adapter lookup stub: both methods return null, so callers must handle null, not empty lists.
 */
package com.sap.it.ifl.impl;

import com.sap.it.ifl.api.Adaptable;

import java.util.List;

public class AdaptableImpl implements Adaptable {

	public Object getAdapter(Class<?> adapter) {
		//dummy implementation.
		return null;
	}

	public List<Class<?>> getAvailableAdapters() {
		//dummy implementation.
		return null;
	}

}
