/*
 * A key/value pair that JAXB binds through its fields; the no-argument constructor serves JAXB and
 * leaves both null until unmarshalling fills them.
 */
package com.sap.it.nm.types.adapter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * One key/value entry of a {@link ListType}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ListEntry<K, V> {

	private K key;

	private V value;

	public ListEntry() {
	}

	public ListEntry(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}
}
