package com.sap.it.nm.types.adapter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Class for marshalling of Maps to XML
 * 
 *
 * @param <K>
 * @param <V>
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ListType<K, V> {

	/**
	 * With field access JAXB reads this list directly, so each ListEntry becomes one repeated
	 * "entry" element; the field name fixes that element name.
	 */
	private List<ListEntry<K, V>> entry = new ArrayList<ListEntry<K, V>>();

	/**
	 * Default constructor. Generates empty {@link ArrayList} for entry list.
	 */
	public ListType() {
	}

	/**
	 * Constructor taking entry list
	 * 
	 * @param entries
	 *            List of entries
	 */
	public ListType(List<ListEntry<K, V>> entries) {
		// The given list is kept, not copied, so later changes by the caller show through; null
		// leaves entry null and getEntry returns null.
		this.entry = entries;
	}

	/**
	 * Getter for entry List
	 * 
	 * @return Returns instance of {@link List}
	 */
	public List<ListEntry<K, V>> getEntry() {
		return entry;
	}

	/**
	 * Setter for entry List
	 * 
	 * @param entries
	 *            {@link List} of {@link ListEntry}
	 */
	public void setEntry(List<ListEntry<K, V>> entries) {
		this.entry = entries;
	}
}
