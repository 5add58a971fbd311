/*
 * Provides ready-made Mapper instances: shared singletons for identity and toString, composition
 * of two mappers, and a mapper that calls get on Supplier elements. The singletons are enum
 * constants, so every call returns the same object. The generic factories cast that one raw
 * instance to whatever types the caller asks for.
 */
package com.sap.it.nm.types.functional;

import java.io.Serializable;

public class Mappers {

	@SuppressWarnings("unchecked")
	public static <T> Mapper<T, T> identity() {
		// The unchecked cast holds because map returns its argument untouched, so the input and
		// output types always agree.
		return (Mapper<T, T>) IdentityFunction.INSTANCE;
	}

	@SuppressWarnings("unchecked")
	public static <T, U> Mapper<T, String> toStringMapper() {
		return (Mapper<T, String>) ToStringMapper.INSTANCE;
	}

	private static enum ToStringMapper implements Mapper<Object, String> {
		INSTANCE;

		@Override
		public String map(Object o) {
			// String.valueOf turns a null input into the text "null" instead of throwing.
			return String.valueOf(o);
		}

		public String toString() {
			return "toString";
		}
	}

	/**
	 * f runs first, then g: compose(g, f).map(a) is g.map(f.map(a)).
	 */
	public static <A, B, C> Mapper<A, C> compose(final Mapper<B, C> g, final Mapper<A, ? extends B> f) {
		return new MapperComposition<A, B, C>(g, f);
	}

	private static class MapperComposition<A, B, C> implements Mapper<A, C>, Serializable {

		private final Mapper<B, C> g;
		private final Mapper<A, ? extends B> f;
		private static final long serialVersionUID = 0;

		public MapperComposition(final Mapper<B, C> g, final Mapper<A, ? extends B> f) {
			this.g = g;
			this.f = f;
		}

		public C map(final A a) {
			return g.map(f.map(a));
		}

		@Override
		public boolean equals(final Object obj) {
			// Two compositions are equal when both parts are equal, so composing the shared
			// singletons twice gives equal objects.
			if (obj instanceof MapperComposition<?, ?, ?>) {
				MapperComposition<?, ?, ?> that = (MapperComposition<?, ?, ?>) obj;
				return this.f.equals(that.f) && this.g.equals(that.g);
			}
			return false;
		}

		@Override
		public int hashCode() {
			return f.hashCode() ^ g.hashCode();
		}

		public String toString() {
			return g.toString() + "(" + f.toString() + ")";
		}
	}

	private static enum IdentityFunction implements Mapper<Object, Object> {

		INSTANCE;

		public Object map(final Object o) {
			return o;
		}

		public String toString() {
			return "identity";
		}
	}

	/**
	 * Creates a new {@link Mapper} which assumes that all elements of an iterable
	 * implements the {@link Supplier} interface. For each element, the mapper returns
	 * the result of {@link Supplier#get()} for this element.
	 * @return the supplier mapper
	 */
	public static <T extends Supplier<U>, U> Mapper<T, U> supplierMapper() {
		// Unlike the other factories, this builds a new anonymous instance on each call, and that
		// instance is not Serializable.
		return new Mapper<T, U>() {
			@Override
			public U map(T t) {
				return t.get();
			}
		};
	}
}
