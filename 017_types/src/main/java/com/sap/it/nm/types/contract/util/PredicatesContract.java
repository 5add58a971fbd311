/*
 * Builds Predicate instances that test one contract property of an object against a fixed value or
 * collection. Most factories pass two parts to PredicatesFunctional.compose: first a value test
 * (equalTo, in, not of in, greaterThan or lessThan), then a Mappers reader. An explicit type
 * witness such as Mappers.<T> makes the mapper's input type match the predicate's. Only
 * createdTimeEquals and hasTag are written out directly as anonymous predicates. Arguments are
 * captured when the factory is called and reused by every test.
 */
package com.sap.it.nm.types.contract.util;

import com.sap.it.commons.runtime.NodeIdentifiable;
import com.sap.it.commons.tenant.TenantIdentifiable;
import com.sap.it.nm.types.NodeType;
import com.sap.it.nm.types.ProductVariant;
import com.sap.it.nm.types.Tag;
import com.sap.it.nm.types.contract.Identifiable;
import com.sap.it.nm.types.contract.KnowsCreatedTime;
import com.sap.it.nm.types.contract.KnowsCreator;
import com.sap.it.nm.types.contract.KnowsLastModifiedTime;
import com.sap.it.nm.types.contract.KnowsPlatform;
import com.sap.it.nm.types.contract.Named;
import com.sap.it.nm.types.contract.NodeTyped;
import com.sap.it.nm.types.contract.Tagged;
import com.sap.it.nm.types.functional.Predicate;
import com.sap.it.nm.types.functional.PredicatesFunctional;

import java.util.Collection;

/**
 * Defines predicates for contractual types.
 *
 */
public class PredicatesContract {
	
	public static Predicate<KnowsCreatedTime> createdTimeEquals(final long target) {
		return new Predicate<KnowsCreatedTime>() {
			@Override
			public boolean test(KnowsCreatedTime input) {
				// Compares primitive longs with ==, so no boxing takes place. For example, a
				// target of 1000 matches only a created time of exactly 1000.
				return input.getCreatedTime() == target;
			}
		};
	}
	
	public static <T extends Tagged> Predicate<T> hasTag(final Tag tag) {
		return new Predicate<T>() {
			@Override
			public boolean test(Tagged input) {
				// Relies on Set.contains, so matching follows Tag's equals and hashCode rather
				// than the name alone. ContractUtil.hasTag, by contrast, compares names only.
				return input.getTags().contains(tag);
			}
		};
	}
	
	public static <T extends KnowsCreator> Predicate<T> createdByEquals(String createdBy){
		// The creator string is captured once, and for each input the mapper reads getCreatedBy
		// before the equality test.
		return PredicatesFunctional.compose(PredicatesFunctional.equalTo(createdBy), Mappers.<T>createdByMapper());
	}
	
	public static <T extends Identifiable> Predicate<T> idEquals(String id){
		return PredicatesFunctional.compose(PredicatesFunctional.equalTo(id), Mappers.<T>idMapper());
	}

	public static <T extends NodeIdentifiable> Predicate<T> nodeIdEquals(String nodeId){
		return PredicatesFunctional.compose(PredicatesFunctional.equalTo(nodeId), Mappers.<T>nodeIdMapper());
	}

	public static <T extends NodeTyped> Predicate<T> nodeTypeEquals(NodeType nodeType){
		return PredicatesFunctional.compose(PredicatesFunctional.equalTo(nodeType), Mappers.<T>nodeTypeMapper());
	}
	
	public static <T extends TenantIdentifiable> Predicate<T> tenantIdEquals(String tenantId){
		return PredicatesFunctional.compose(PredicatesFunctional.equalTo(tenantId), Mappers.<T>tenantIdMapper());
	}
	
	public static <T extends Named> Predicate<T> nameEquals(String name){
		return PredicatesFunctional.compose(PredicatesFunctional.equalTo(name), Mappers.<T>nameMapper());
	}
	
	public static <T extends Named> Predicate<T> nameIn(Collection<String> target){
		return PredicatesFunctional.compose(PredicatesFunctional.in(target), Mappers.<T>nameMapper());
	}
	
	public static <T extends Identifiable> Predicate<T> idIn(Collection<String> target){
		return PredicatesFunctional.compose(PredicatesFunctional.in(target), Mappers.<T>idMapper());
	}
	
	public static <T extends Identifiable> Predicate<T> idNotIn(Collection<String> target){
		// Wraps the in test with not before composing, which gives the complement of idIn for the
		// same target.
		return PredicatesFunctional.compose(PredicatesFunctional.not(PredicatesFunctional.in(target)), Mappers.<T>idMapper());
	}
	
	public static <T extends NodeIdentifiable> Predicate<T> nodeIdIn(Collection<String> target){
		return PredicatesFunctional.compose(PredicatesFunctional.in(target), Mappers.<T>nodeIdMapper());
	}
	
	public static <T extends NodeTyped> Predicate<T> nodeTypeIn(Collection<NodeType> target){
		return PredicatesFunctional.compose(PredicatesFunctional.in(target), Mappers.<T>nodeTypeMapper());
	}
	
	public static <T extends KnowsPlatform> Predicate<T> platformIn(Collection<ProductVariant> target){
		// The explicit ProductVariant witness on in fixes the element type that the test accepts.
		return PredicatesFunctional.compose(PredicatesFunctional.<ProductVariant>in(target), Mappers.<T>platformMapper());
	}
	
	public static <T extends KnowsLastModifiedTime> Predicate<T> lastModifiedSince(long target){
		// Long.valueOf boxes the bound so it matches the Long produced by the time mapper.
		// lastModifiedPrior mirrors this with lessThan.
		return PredicatesFunctional.compose(PredicatesFunctional.greaterThan(Long.valueOf(target)), Mappers.<T>lastModifiedTimeMapper());
	}
	
	public static <T extends KnowsLastModifiedTime> Predicate<T> lastModifiedPrior(long target){
		return PredicatesFunctional.compose(PredicatesFunctional.lessThan(Long.valueOf(target)), Mappers.<T>lastModifiedTimeMapper());
	}
	
	/**
	 * createdSince and createdPrior follow the same pattern as the two methods above, but read
	 * getCreatedTime instead of getLastModifiedTime.
	 */
	public static <T extends KnowsCreatedTime> Predicate<T> createdSince(long target){
		return PredicatesFunctional.compose(PredicatesFunctional.greaterThan(Long.valueOf(target)), Mappers.<T>createdTimeMapper());
	}
	
	public static <T extends KnowsCreatedTime> Predicate<T> createdPrior(long target){
		return PredicatesFunctional.compose(PredicatesFunctional.lessThan(Long.valueOf(target)), Mappers.<T>createdTimeMapper());
	}
}
