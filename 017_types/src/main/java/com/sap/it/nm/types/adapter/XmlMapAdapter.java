package com.sap.it.nm.types.adapter;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 *Generic XmlAdapter implementation that Marshals {@link Map} to {@link ListType}.
 *and Unmarshal {@link ListType} to {@link Map}.
 *
 * @param <K>
 * @param <V>
 */
public class XmlMapAdapter<K,V> extends XmlAdapter<ListType<K, V>, Map<K ,V>> {

	@Override
	public Map<K ,V> unmarshal(ListType<K ,V> v) throws Exception {
		// LinkedHashMap keeps document order; a null ListType yields an empty map, never null.
		Map<K ,V> map = new LinkedHashMap<K ,V>();
		if (v != null) {
			// Entries are put in document order, so with a duplicate key the last one wins; a null
			// entry list throws here.
			for (ListEntry<K, V> entry : v.getEntry()) {
				map.put(entry.getKey(), entry.getValue());
			}
		}
		return map;
	}

	@Override
	public ListType<K, V> marshal(Map<K , V> v) throws Exception {
		// A null map marshals to an empty ListType, so the output element is never absent.
		ListType<K, V> entries = new ListType<K, V>();
		if (v != null) {
			for (Map.Entry<K, V> entry : v.entrySet()) {
				entries.getEntry().add(new ListEntry<K, V>(entry.getKey(), entry.getValue()));
			}
		}
		return entries;
	}
}
