/*
 * Static helpers that search, filter and collect items through the contract interfaces they
 * implement: by name, id, tag or node type, or by walking nested composites. Lookups scan the
 * given collection in its iteration order and return the first match, or null when nothing
 * matches. Collectors build insertion-ordered LinkedHashSets, so results follow the input order.
 * filterById differs: it sorts the caller's id list in place and returns an unordered HashSet. No
 * method keeps state between calls.
 */
package com.sap.it.nm.types.contract.util;

import com.sap.it.nm.types.NodeType;
import com.sap.it.nm.types.Tag;
import com.sap.it.nm.types.contract.Composite;
import com.sap.it.nm.types.contract.Identifiable;
import com.sap.it.nm.types.contract.Named;
import com.sap.it.nm.types.contract.NodeTyped;
import com.sap.it.nm.types.contract.Tagged;
import com.sap.it.nm.types.contract.Unit;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ContractUtil {

	/**
	 * Linear scan that returns the first item, in iteration order, whose name equals the given
	 * name. Items with a null name are skipped, a null name finds nothing, and no match returns
	 * null.
	 */
	public static <T extends Named> T findByName(Collection<T> namedInstances, String name) {
		for (T named : namedInstances) {
			if (named.getName() != null && named.getName().equals(name)) {
				return named;
			}
		}
		return null;
	}

	public static <T extends Named> Set<T> filterByName(Collection<T> namedInstances, String name) {
		// Sized to the input, the most it can hold, and a LinkedHashSet keeps input order. For
		// example, items named a, b, a searched for a give both a items, unless the two are equal
		// to each other.
		Set<T> matching = new LinkedHashSet<>(namedInstances.size());
		for (T named : namedInstances) {
			if (named.getName() != null && named.getName().equals(name)) {
				matching.add(named);
			}
		}
		return matching;
	}

	
	/**
	 * Utility method to examine if a Tagged object bears a particular tag.
	 */
	public static boolean hasTag(String tagName, Tagged tagged) {
		// Matching uses String.equals, so it is case-sensitive, and a null tag set counts as
		// having no tag.
		Set<Tag> tags = tagged.getTags();

		if (tags == null) {
			return false;
		}

		for (Tag tag : tags) {
			if (tag.getName().equals(tagName)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the value of the first tag named tagName. A null result means either that no such
	 * tag exists or that the tag's value is null, so use hasTag to tell the two apart.
	 */
	public static String findTagValue(String tagName, Tagged tagged) {
		
		Set<Tag> tags = tagged.getTags();
		
		if (tags == null) {
			return null;
		}

		for (Tag tag : tags) {
			if (tag.getName().equals(tagName)) {
				return tag.getValue();
			}
		}

		return null;
	}

	public static Tag findTag(String tagName, Tagged tagged) {
		
		Set<Tag> tags = tagged.getTags();
		
		if (tags == null) {
			return null;
		}

		for (Tag tag : tags) {
			if (tag.getName().equals(tagName)) {
				return tag;
			}
		}

		return null;
	}
	
	public static boolean updateTag(Set<Tag> tags, Tag updateTag){
		
		if(tags==null || updateTag==null){
			return false;
		}
		
		// Set.add does not replace an element already equal to the new one, so removing it first
		// makes the set hold updateTag itself. The method returns add's result.
		tags.remove(updateTag);
		return tags.add(updateTag);
		
	}
	
	public static <T extends Identifiable> T findById(String id, Collection<T> identifiables) {
		for (T identifiable : identifiables) {
			if (identifiable.getId() != null && identifiable.getId().equals(id)) {
				return identifiable;
			}
		}
		return null;
	}
	
	@Deprecated
	public static <T extends Identifiable> Set<String> collectIds(Collection<T> identifiables) {
		Set<String> ids = new LinkedHashSet<>();
		// Duplicate ids collapse to one entry, and the order follows the input.
		for(Identifiable identifiable: identifiables) {
			ids.add(identifiable.getId());
		}
		return ids;
	}
	
	public static <T extends Named> Set<String> collectNames(Collection<T> namedItems){
		Set<String> names = new LinkedHashSet<>();
		for(Named namedItem: namedItems) {
			names.add(namedItem.getName());
		}
		return names;
	}
	
	public static <T extends Named> Set<String> collectNames(T ... namedItems){
		// Wraps the varargs array with Arrays.asList so that the collection overload does the
		// work.
		return collectNames(Arrays.asList(namedItems));
	}

	public static <T extends Identifiable, V extends Identifiable> Set<T> filterById(Collection<T> identifiables,
			List<V> ids) {
		// Sorts the caller's list in place, because binarySearch needs the list ordered by the
		// same comparator it searches with. The caller sees its list reordered afterwards.
		Collections.sort(ids, Comparators.idComparator());
		Set<T> matching = new HashSet<>(ids.size());
		for (Identifiable identifiable : identifiables) {
			// A non-negative index means the comparator found an entry in ids equal to this item.
			// The cost is one binary search per item.
			if (Collections.binarySearch(ids, identifiable, Comparators.idComparator()) >= 0) {
				matching.add((T) identifiable);
			}
		}
		return matching;
	}
	
	/**
	 * returns set from the source with from items with specified nodetypes
	 * @param source to filter elements.
	 * @param nodeTypes allowed types
	 * @return filtered from the original
	 */
	public static <T extends NodeTyped> Set<T> filterByNodeTypes(Collection<T> source, Set<NodeType> nodeTypes) {
		Set<T> filtered = new LinkedHashSet<>();

		// A null source gives an empty set instead of an exception.
		if (source == null) {
			return filtered;
		}

		for (T nodeTyped : source) {
			if (nodeTypes.contains(nodeTyped.getNodeType())) {
				filtered.add(nodeTyped);
			}
		}
		return filtered;
	}
	
	/**
	 * Provides a strategy to collect all leaf units recursively in a composite.
	 * 
	 */
	public static <C extends Composite<T>, T extends Unit> Set<T> collectAllLeafUnitsOfComposite(C root,
			Class<T> leafUnitClass) {
		Set<T> set = new LinkedHashSet<>();
		Set<Composite<?>> composites = new LinkedHashSet<>();
		// Worklist of composites still to expand, starting with root. Root itself is never tested
		// against leafUnitClass, because only units returned by getUnits are checked.
		composites.add(root);
		while (!composites.isEmpty()) {
			Composite<?> composite = composites.iterator().next();
			composites.remove(composite);
			// Example: a root holding leaf A and composite B, where B holds leaf C, gives [A, C].
			// A unit that is both a Composite and an instance of leafUnitClass is expanded and
			// also collected.
			for (Unit unit : composite.getUnits()) {
				if (unit instanceof Composite) {
					composites.add((Composite) unit);
				}
				if (leafUnitClass.isInstance(unit)) {
					set.add((T) unit);
				}
			}
		}
		return set;
	}
	
}
