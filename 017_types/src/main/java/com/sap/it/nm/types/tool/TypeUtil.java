package com.sap.it.nm.types.tool;

import com.sap.it.nm.types.Identifiable;
import com.sap.it.nm.types.Named;
import com.sap.it.nm.types.NodeType;
import com.sap.it.nm.types.NodeTyped;
import com.sap.it.nm.types.Tag;
import com.sap.it.nm.types.Tagged;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Static helpers for looking up, collecting and filtering identifiable, named, tagged and
 * node-typed entities.
 */
public class TypeUtil {

	/**
	 * Find an entity by the entity's unique name
	 *
	 * @param name
	 *            unique name of the entity
	 * @param collection
	 *            entity collection
	 * @return the entity found, null if not
	 */
	public static <T extends Named> T findByName(String name,
			Collection<T> collection) {
		for (T t : collection) {
			// Items whose name is null are skipped, so a null name argument never matches.
			if (t.getName() != null && t.getName().equals(name)) {
				return t;
			}
		}
		return null;
	}

	/**
	 * Whether the tag source has a tag with the given name
	 */
	public static boolean hasTag(String name, Tagged tagSource) {
		// A null tag set means no match; a tag with a null name throws NullPointerException.
		Set<Tag> tags = tagSource.getTags();
		if (tags != null) {
			for (Tag t : tags) {
				if (t.getName().equals(name)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Find tag value from the tag source
	 *
	 * @param tagName
	 *            tag name to search to
	 * @param tagSource
	 *            tag source
	 * @return the found tag value, otherwise null
	 */
	public static String findTagValue(String tagName, Tagged tagSource) {
		Set<Tag> tags = tagSource.getTags();
		if (tags != null) {
			for (Tag t : tags) {
				if (t.getName().equals(tagName)) {
					return t.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * Find tag from the tag source
	 *
	 * @param tagName
	 *            tag name to search to
	 * @param tagSource
	 *            tag source
	 * @return the found tag, otherwise null
	 */
	public static Tag findTag(String tagName, Tagged tagSource) {
		Set<Tag> tags = tagSource.getTags();
		if (tags != null) {
			for (Tag t : tags) {
				if (t.getName().equals(tagName)) {
					return t;
				}
			}
		}
		return null;
	}

	/**
	 * Updating existing items in a collection with new ones (can be for add or
	 * update). To minimize replacement the item implementation must implement
	 * equals contract correctly.
	 *
	 * @param <T>
	 *            type of items in the collection
	 * @param collection
	 *            existing items to be modified
	 * @param newVals
	 *            new items
	 */
	public static <T> void update(Collection<T> collection, T... newVals) {
		// Varargs form; it wraps the array and uses the collection overload.
		update(collection, Arrays.asList(newVals));
	}

	/**
	 * Updating existing items in a collection with new ones (can be for add or
	 * update). To minimize replacement the item implementation must implement
	 * equals contract correctly.
	 *
	 * @param <T>
	 *            type of items in the collection
	 * @param collection
	 *            existing items to be modified
	 * @param newVals
	 *            new items
	 */
	public static <T> void update(Collection<T> collection, Collection<T> newVals) {
		// Remove before add: with equals-based sets, add alone would keep the old element when an
		// equal one already exists. For example, if the set holds A(v1) and newVals holds an equal
		// A(v2), only A(v2) remains.
		collection.removeAll(newVals);
		collection.addAll(newVals);
	}

	/**
	 * Search an entity associated with an identity. The entities must be
	 * identifiable collection.
	 *
	 * @param id
	 *            entity identifier
	 * @param collection
	 *            entity collection
	 * @return entity with identifier, otherwise null
	 */
	public static <T extends Identifiable> T findById(String id,
			Collection<T> collection) {
		for (T i : collection) {
			// Items with a null id are skipped; the first match in iteration order is returned.
			if (i.getId() != null && i.getId().equals(id)) {
				return i;
			}
		}
		return null;
	}

	/**
	 * Collect identifiers of the entities in the collection
	 */
	public static <T extends Identifiable> Set<String> getIds(
			Collection<T> collection) {
		// Insertion-ordered, so ids follow the collection's order; duplicate ids collapse and a
		// null id is kept once.
		Set<String> ids = new LinkedHashSet<String>();
		for (Identifiable i : collection) {
			ids.add(i.getId());
		}
		return ids;
	}

	/**
	 * Extracts identifiers from a collection of identifiable items
	 *
	 * @param collection
	 *            identifiable items
	 * @return set of identifiers extracted from the items
	 */
	public static <T extends Identifiable> Set<String> collectIds(
			Collection<T> collection) {
		// Same behaviour as getIds.
		Set<String> ids = new LinkedHashSet<String>();
		for (Identifiable i : collection) {
			ids.add(i.getId());
		}
		return ids;
	}

	/**
	 * Extracts name from a collection of name items
	 *
	 * @param collection
	 *            named items
	 * @return set of names extracted from the items
	 */
	public static <T extends Named> Set<String> collectNames(
			Collection<T> collection) {
		Set<String> names = new LinkedHashSet<String>();
		for (Named n : collection) {
			names.add(n.getName());
		}
		return names;
	}

	/**
	 * Extracts names from a collection of name items
	 *
	 * @param arr
	 *            collection of named items
	 * @return set of names extracted from the items
	 */
	public static <T extends Named> Set<String> collectNames(@SuppressWarnings("unchecked") T... arr) {
		// The varargs array is wrapped, not copied, before the names are collected.
		return collectNames(Arrays.asList(arr));
	}

	/**
	 * Filter the source collection by the keys collection using id
	 *
	 * @param <T>
	 *            type of items in the source collection
	 * @param <V>
	 *            type of items in the keys collection
	 * @param source
	 *            collection to be filtered
	 * @param keys
	 *            collection of keys
	 * @return sub-collection from source collection matching ids in keys
	 */
	public static <T extends Identifiable, V extends Identifiable> Set<T> filterById(
			Collection<T> source, List<V> keys) {
		// Sorts the caller's keys list in place as a side effect; binarySearch needs the list
		// sorted by the same comparator.
		Collections.sort(keys, Comparators.ID_COMPARATOR);
		Set<T> matching = new HashSet<T>(keys.size());
		for (Identifiable i : source) {
			// Matches on id only, using ID_COMPARATOR. Each search is logarithmic, so n sources
			// against k keys cost about n log k after the sort.
			if (Collections.binarySearch(keys, i, Comparators.ID_COMPARATOR) >= 0) {
				matching.add((T) i);
			}
		}
		return matching;
	}

	/**
	 * Set the tag value if it exists or create one.
	 *
	 * @param tags
	 *            tag repository to set values to
	 * @param tagName
	 *            tag name
	 * @param tagValue
	 *            tag value
	 */
	public static void setTag(Set<Tag> tags, String tagName, String tagValue) {
		// Removing first relies on Tag equality ignoring the value; otherwise the old tag would
		// stay next to the new one.
		Tag tag = new Tag(tagName, tagValue);
		tags.remove(tag);
		tags.add(tag);
	}

	/**
	 * Convenient method to set tag value directly to a tag-able entity
	 *
	 * @param tagName
	 *            tag name
	 * @param tagValue
	 *            tag value
	 * @param tagged
	 *            the tag-able entity containing tags
	 */
	public static void setTag(String tagName, String tagValue, Tagged tagged) {
		// The tagged entity's set is changed in place, so getTags must not return null.
		setTag(tagged.getTags(), tagName, tagValue);
	}

	public static <T extends NodeTyped> Set<T> filterByNodeTypes(
			Collection<T> source, Set<NodeType> nodeTypes) {
		Set<T> filtered = new LinkedHashSet<T>();
		// A null source gives an empty set, but a null nodeTypes set throws once any source
		// element is checked.
		if (source == null) {
			return filtered;
		}
		for (T c : source) {
			if (nodeTypes.contains(c.getNodeType())) {
				filtered.add(c);
			}
		}
		return filtered;

	}
}
