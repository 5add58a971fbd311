package com.sap.it.nm.types.contract;

import java.io.Serializable;

/**
 * Designate a type to be persisted in accordance to a storage solution. The types implementing this
 * contract are suitable to be persisted and retrieved from Store Service or other supported storage solutions.
 * Persisting this type warrants the existence of a storage core that supports this model.
 */
public interface Storable extends Mergable, Identifiable, Named, Serializable, TerseStringable {
}
