/*
 * Factories for Mapper instances that each read one contract property: name, id, node id, node
 * type, platform, tenant id, creator, modifier, either timestamp, a supplied value or the terse
 * string. Each call returns a new anonymous Mapper with no state that calls a single getter on its
 * argument, so a null argument throws NullPointerException. PredicatesContract composes these
 * mappers with value tests to build its property predicates.
 */
package com.sap.it.nm.types.contract.util;

import com.sap.it.commons.runtime.NodeIdentifiable;
import com.sap.it.commons.tenant.TenantIdentifiable;
import com.sap.it.nm.types.NodeType;
import com.sap.it.nm.types.ProductVariant;
import com.sap.it.nm.types.contract.Identifiable;
import com.sap.it.nm.types.contract.KnowsCreatedTime;
import com.sap.it.nm.types.contract.KnowsCreator;
import com.sap.it.nm.types.contract.KnowsLastModifiedTime;
import com.sap.it.nm.types.contract.KnowsLastModifier;
import com.sap.it.nm.types.contract.KnowsPlatform;
import com.sap.it.nm.types.contract.Named;
import com.sap.it.nm.types.contract.NodeTyped;
import com.sap.it.nm.types.contract.TerseStringable;
import com.sap.it.nm.types.functional.Mapper;
import com.sap.it.nm.types.functional.Supplier;

public class Mappers {
	
	public static <T extends Named> Mapper<T, String> nameMapper() {
		return new Mapper<T, String>() {
			@Override
			public String map(T t) {
				return t.getName();
			}
		};
	}

	public static <T extends Identifiable> Mapper<T, String> idMapper() {
		return new Mapper<T, String>() {
			@Override
			public String map(T t) {
				return t.getId();
			}
		};
	}
	
	/**
	 * NodeIdentifiable and TenantIdentifiable come from the commons packages; these mappers read
	 * getNodeId and getTenantId from them.
	 */
	public static <T extends NodeIdentifiable> Mapper<T, String> nodeIdMapper() {
		return new Mapper<T, String>() {
			@Override
			public String map(T t) {
				return t.getNodeId();
			}
		};
	}
	
	public static <T extends NodeTyped> Mapper<T, NodeType> nodeTypeMapper() {
		return new Mapper<T, NodeType>() {
			@Override
			public NodeType map(T t) {
				return t.getNodeType();
			}
		};
	}
	
	public static <T extends KnowsPlatform> Mapper<T, ProductVariant> platformMapper() {
		return new Mapper<T, ProductVariant>() {
			@Override
			public ProductVariant map(T t) {
				return t.getPlatform();
			}
		};
	}
	
	
	public static <T extends TenantIdentifiable> Mapper<T, String> tenantIdMapper() {
		return new Mapper<T, String>() {
			@Override
			public String map(T t) {
				return t.getTenantId();
			}
		};
	}
	
	public static <T extends KnowsCreatedTime> Mapper<T, Long> createdTimeMapper() {
		return new Mapper<T, Long>() {
			@Override
			public Long map(T t) {
				// The primitive long is autoboxed to Long to fit the Mapper result type.
				// PredicatesContract compares this Long against bounds built with Long.valueOf.
				return t.getCreatedTime();
			}
		};
	}
	
	public static <T extends KnowsCreator> Mapper<T, String> createdByMapper() {
		return new Mapper<T, String>() {
			@Override
			public String map(T t) {
				return t.getCreatedBy();
			}
		};
	}
	
	/**
	 * Unlike the other factories this one is not generic, so its input type is KnowsLastModifier
	 * itself rather than a subtype chosen by the caller.
	 */
	public static Mapper<KnowsLastModifier, String> lastModifiedByMapper() {
		return new Mapper<KnowsLastModifier, String>() {
			@Override
			public String map(KnowsLastModifier t) {
				return t.getLastModifiedBy();
			}
		};
	}
	
	public static <T extends KnowsLastModifiedTime> Mapper<T, Long> lastModifiedTimeMapper() {
		return new Mapper<T, Long>() {
			@Override
			public Long map(T t) {
				return t.getLastModifiedTime();
			}
		};
	}
	
	/**
	 * Takes two type parameters so that the result type U follows from the Supplier type. The
	 * mapper returns whatever get() yields, without changing it.
	 */
	public static <T extends Supplier<U>, U> Mapper<T, U> supplyMapper() {
		return new Mapper<T, U>() {
			@Override
			public U map(T t) {
				return t.get();
			}
		};
	}
	
	public static <T extends TerseStringable> Mapper<T,String> terseStringMapper() {
		return new Mapper<T, String>() {
			@Override
			public String map(T t) {
				return t.toTerseString();
			}
		};
	}
}
