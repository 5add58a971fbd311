/*
 * Static helpers that wrap an Iterable or Iterator in a Sequence and apply one predicate from
 * PredicatesContract or one mapper from Mappers. They return the resulting Sequence, a Set, or a
 * single element. Most helpers come in pairs, one for an Iterable and one for an Iterator. Several
 * Iterable versions call source.iterator() and delegate to the Iterator version, so both paths
 * share one filter. The find methods build on the filter methods by collecting the matches into a
 * Set and picking one element. The class has no fields, so no state is kept between calls.
 */
package com.sap.it.nm.types.contract.util;

import static com.sap.it.nm.types.contract.util.Mappers.idMapper;
import static com.sap.it.nm.types.contract.util.Mappers.nameMapper;
import static com.sap.it.nm.types.contract.util.Mappers.nodeIdMapper;
import static com.sap.it.nm.types.contract.util.Mappers.nodeTypeMapper;
import static com.sap.it.nm.types.contract.util.Mappers.terseStringMapper;
import static com.sap.it.nm.types.contract.util.PredicatesContract.createdByEquals;
import static com.sap.it.nm.types.contract.util.PredicatesContract.createdPrior;
import static com.sap.it.nm.types.contract.util.PredicatesContract.idEquals;
import static com.sap.it.nm.types.contract.util.PredicatesContract.idIn;
import static com.sap.it.nm.types.contract.util.PredicatesContract.idNotIn;
import static com.sap.it.nm.types.contract.util.PredicatesContract.lastModifiedSince;
import static com.sap.it.nm.types.contract.util.PredicatesContract.nameEquals;
import static com.sap.it.nm.types.contract.util.PredicatesContract.nodeIdEquals;
import static com.sap.it.nm.types.contract.util.PredicatesContract.nodeIdIn;
import static com.sap.it.nm.types.contract.util.PredicatesContract.nodeTypeEquals;
import static com.sap.it.nm.types.contract.util.PredicatesContract.nodeTypeIn;
import static com.sap.it.nm.types.contract.util.PredicatesContract.tenantIdEquals;
import static com.sap.it.nm.types.functional.Sequence.sequence;

import com.sap.it.commons.runtime.NodeIdentifiable;
import com.sap.it.commons.tenant.TenantIdentifiable;
import com.sap.it.commons.tools.CollectionTools;
import com.sap.it.nm.types.NodeType;
import com.sap.it.nm.types.ProductVariant;
import com.sap.it.nm.types.contract.Identifiable;
import com.sap.it.nm.types.contract.KnowsCreatedTime;
import com.sap.it.nm.types.contract.KnowsCreator;
import com.sap.it.nm.types.contract.KnowsLastModifiedTime;
import com.sap.it.nm.types.contract.KnowsPlatform;
import com.sap.it.nm.types.contract.Named;
import com.sap.it.nm.types.contract.NodeTyped;
import com.sap.it.nm.types.contract.TerseStringable;
import com.sap.it.nm.types.functional.Predicate;
import com.sap.it.nm.types.functional.Sequence;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public class SequencesContract {

    /**
     * The matches go into the caller's collection through collect(target) rather than being
     * returned, so target may already hold elements; whether duplicates are dropped depends on the
     * kind of collection passed.
     */
    public static <T> void filterAndCollect(Iterable<T> source, Predicate<T> predicate, Collection<? super T> target) {
        sequence(source).filter(predicate).collect(target);
    }

    /**
     * The Iterator overloads draw from the caller's iterator, so the elements they read are used
     * up there; pass a fresh iterator for each call that needs the same elements.
     */
    public static <T> void filterAndCollect(Iterator<T> source, Predicate<T> predicate, Collection<? super T> target) {
        sequence(source).filter(predicate).collect(target);
    }

    /**
     * Whether creator matches, including how a null creator or case differences are treated, is
     * decided by createdByEquals, not here.
     */
    public static <T extends KnowsCreator> Sequence<T> filterCreatedByEquals(Iterable<T> source, String creator) {
        return sequence(source).filter(createdByEquals(creator));
    }

    public static <T extends KnowsCreator> Sequence<T> filterCreatedByEquals(Iterator<T> source, String creator) {
        return sequence(source).filter(PredicatesContract.createdByEquals(creator));
    }

    public static <T extends Identifiable> Sequence<T> filterIdEquals(Iterable<T> source, String id) {
        return sequence(source).filter(idEquals(id));
    }

    /**
     * nodeId is handed to nodeIdEquals unchanged; the Iterable form wraps the Iterable directly
     * instead of delegating to the Iterator form below.
     */
    public static <T extends NodeIdentifiable> Sequence<T> filterNodeIdEquals(Iterable<T> source, String nodeId) {
        return sequence(source).filter(nodeIdEquals(nodeId));
    }

    public static <T extends NodeIdentifiable> Sequence<T> filterNodeIdEquals(Iterator<T> source, String nodeId) {
        return sequence(source).filter(nodeIdEquals(nodeId));
    }

    /**
     * time is passed unchanged to lastModifiedSince, which decides whether the bound is inclusive;
     * only an Iterator form exists for this filter.
     */
    public static <T extends KnowsLastModifiedTime> Sequence<T> filterLastModifiedSince(Iterator<T> source, long time) {
        return sequence(source).filter(lastModifiedSince(time));
    }

    /**
     * Like filterLastModifiedSince, this one has only an Iterator form, and createdPrior sets the
     * boundary rule for time.
     */
    public static <T extends KnowsCreatedTime> Sequence<T> filterCreatedPrior(Iterator<T> source, long time) {
        return sequence(source).filter(createdPrior(time));
    }

    public static <T extends Identifiable> Sequence<T> filterIdEquals(Iterator<T> source, String id) {
        return sequence(source).filter(idEquals(id));
    }

    public static <T extends NodeTyped> Sequence<T> filterNodeTypeEquals(Iterator<T> source, NodeType nodeType) {
        return sequence(source).filter(nodeTypeEquals(nodeType));
    }

    public static <T extends NodeTyped> Sequence<T> filterNodeTypeEquals(Iterable<T> source, NodeType nodeType) {
        return sequence(source).filter(nodeTypeEquals(nodeType));
    }

    /**
     * Only an Iterable form exists for the tenant filter; tenantId is matched through
     * tenantIdEquals.
     */
    public static <T extends TenantIdentifiable> Sequence<T> filterTenantIdEquals(Iterable<T> source, String tenantId) {
        return sequence(source).filter(tenantIdEquals(tenantId));
    }

    public static <T extends Named> Sequence<T> filterNameEquals(Iterator<T> source, String name) {
        return sequence(source).filter(nameEquals(name));
    }

    public static <T extends Named> Sequence<T> filterNameEquals(Iterable<T> source, String name) {
        return sequence(source).filter(nameEquals(name));
    }

    /**
     * target is the collection of accepted names; an element is kept when nameIn(target) accepts
     * its name.
     */
    public static <T extends Named> Sequence<T> filterNameIn(Iterator<T> source, Collection<String> target) {
        return sequence(source).filter(PredicatesContract.nameIn(target));
    }

    /**
     * Calling source.iterator() gives each call its own iterator over the Iterable and reuses the
     * Iterator overload's filter.
     */
    public static <T extends Named> Sequence<T> filterNameIn(Iterable<T> source, Collection<String> target) {
        return SequencesContract.filterNameIn(source.iterator(), target);
    }

    /**
     * All matches are collected into a Set first, so the whole source is scanned even when an
     * early element matches. Returns null when nothing matches. When several elements share the
     * name, the result is whichever element the Set's iterator yields first; for names "a", "b",
     * "a" and name "a", either matching element may come back.
     */
    public static <T extends Named> T findNameEquals(Iterable<T> source, String name) {
        Set<T> set = filterNameEquals(source, name).asSet();
        if (set.isEmpty()) {
            return null;
        }
        return set.iterator().next();
    }

    /**
     * Same scheme as findNameEquals but keyed on the id: null when no element matches, otherwise
     * the first element the Set yields.
     */
    public static <T extends Identifiable> T findIdEquals(Iterable<T> source, String id) {
        Set<T> set = SequencesContract.filterIdEquals(source, id).asSet();
        if (set.isEmpty()) {
            return null;
        }
        return set.iterator().next();
    }

    /**
     * Delegates with a fresh iterator so that the Iterable and Iterator lookups behave the same
     * way.
     */
    public static <T extends NodeIdentifiable> T findNodeIdEquals(Iterable<T> source, String id) {
        return findNodeIdEquals(source.iterator(), id);
    }

    /**
     * Unlike findNameEquals and findIdEquals, this method has no isEmpty check; the no-match
     * result is whatever CollectionTools.firstOf returns for an empty set.
     */
    public static <T extends NodeIdentifiable> T findNodeIdEquals(Iterator<T> source, String id) {
        Set<T> set = SequencesContract.filterNodeIdEquals(source, id).asSet();
        return CollectionTools.firstOf(set);
    }

    /**
     * An element is kept when idIn(target) accepts its id; the Iterable overload below delegates
     * here.
     */
    public static <T extends Identifiable> Sequence<T> filterIdIn(Iterator<T> source, Collection<String> target) {
        return sequence(source).filter(idIn(target));
    }

    public static <T extends Identifiable> Sequence<T> filterIdNotIn(Iterator<T> source, Collection<String> target) {
        return sequence(source).filter(idNotIn(target));
    }

    public static <T extends Identifiable> Sequence<T> filterIdIn(Iterable<T> source, Collection<String> target) {
        return filterIdIn(source.iterator(), target);
    }

    public static <T extends Identifiable> Sequence<T> filterIdNotIn(Iterable<T> source, Collection<String> target) {
        return filterIdNotIn(source.iterator(), target);
    }

    /**
     * The Iterable overload of filterNodeIdIn further down delegates here with source.iterator().
     */
    public static <T extends NodeIdentifiable> Sequence<T> filterNodeIdIn(Iterator<T> source, Collection<String> target) {
        return sequence(source).filter(nodeIdIn(target));
    }

    public static <T extends NodeTyped> Sequence<T> filterNodeTypeIn(Iterator<T> source, Collection<NodeType> target) {
        return sequence(source).filter(nodeTypeIn(target));
    }

    /**
     * Unlike the other Iterable overloads of the In filters, this one wraps the Iterable directly
     * rather than delegating to the Iterator form.
     */
    public static <T extends NodeTyped> Sequence<T> filterNodeTypeIn(Iterable<T> source, Collection<NodeType> target) {
        return sequence(source).filter(nodeTypeIn(target));
    }

    /**
     * target holds the accepted ProductVariant values; platformIn(target) decides whether an
     * element's platform passes.
     */
    public static <T extends KnowsPlatform> Sequence<T> filterPlatform(Iterator<T> source,
        Collection<ProductVariant> target) {
        return sequence(source).filter(PredicatesContract.platformIn(target));
    }

    public static <T extends KnowsPlatform> Sequence<T> filterPlatform(Iterable<T> source,
    Collection<ProductVariant> target)
{
    return sequence(source).filter(PredicatesContract.platformIn(target));
}

    public static <T extends NodeIdentifiable> Sequence<T> filterNodeIdIn(Iterable<T> source, Collection<String> target) {
        return SequencesContract.filterNodeIdIn(source.iterator(), target);
    }

    /**
     * Maps every element to its id through idMapper; repeated ids are not merged here, which is
     * what collectIdsAsSet adds.
     */
    public static <T extends Identifiable> Sequence<String> collectIds(Iterator<T> source) {
        return sequence(source).map(idMapper());
    }

    public static <T extends Identifiable> Sequence<String> collectIds(Iterable<T> source) {
        return sequence(source).map(idMapper());
    }

    public static <T extends NodeIdentifiable> Sequence<String> collectNodeIds(Iterable<T> source) {
        return sequence(source).map(nodeIdMapper());
    }

    /**
     * Gathering the ids into a Set merges repeats, so elements with ids "x", "y", "x" give the set
     * {"x", "y"}.
     */
    public static <T extends Identifiable> Set<String> collectIdsAsSet(Iterable<T> source) {
        return collectIds(source).asSet();
    }

    public static <T extends Named> Sequence<String> collectNames(Iterator<T> source) {
        return sequence(source).map(nameMapper());
    }

    /**
     * Only an Iterator form exists for collecting node types; each element is mapped through
     * nodeTypeMapper.
     */
    public static <T extends NodeTyped> Sequence<NodeType> collectNodeTypes(Iterator<T> source) {
        return sequence(source).map(nodeTypeMapper());
    }

    public static <T extends Named> Sequence<String> collectNames(Iterable<T> source) {
        return sequence(source).map(nameMapper());
    }

    /**
     * Gathers the iterator's remaining elements into a Set, so duplicates are merged according to
     * the elements' equals and hashCode.
     */
    public static <T> Set<T> collectAsSet(Iterator<T> source) {
        return sequence(source).asSet();
    }

    /**
     * Maps each element to its short text form through terseStringMapper.
     */
    public static <T extends TerseStringable> Sequence<String> collectTerseString(Iterable<T> terseStringables) {
        return sequence(terseStringables).map(terseStringMapper());
    }

}
