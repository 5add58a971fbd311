package com.sap.it.nm.types.functional;

import java.util.Collection;

/**
 * Factories for general predicates; {@link com.sap.it.nm.types.contract.util.PredicatesContract} builds
 * on them.
 */
public class PredicatesFunctional {

	/**
	 * Null-safe equality with target.
	 */
	public static <T> Predicate<T> equalTo(final T target) {
		return new Predicate<T>() {
			@Override
			public boolean test(T t) {
				return target == null ? t == null : target.equals(t);
			}
		};
	}

	public static <T> Predicate<T> in(final Collection<? extends T> target) {
		return new Predicate<T>() {
			@Override
			public boolean test(T t) {
				// The collection's own contains decides the match; a null collection fails only
				// when the predicate is tested.
				return target.contains(t);
			}
		};
	}

	public static <T> Predicate<T> not(final Predicate<T> p) {
		return new Predicate<T>() {
			@Override
			public boolean test(T t) {
				// Negates every result, so not(greaterThan(x)) matches null.
				return !p.test(t);
			}
		};
	}

	/**
	 * Strictly greater than target; null never matches.
	 */
	public static <T extends Comparable<? super T>> Predicate<T> greaterThan(final T target) {
		return new Predicate<T>() {
			@Override
			public boolean test(T t) {
				// target must not be null, since the Comparable contract has compareTo(null) throw
				// NullPointerException.
				return t != null && t.compareTo(target) > 0;
			}
		};
	}

	/**
	 * Strictly less than target; null never matches.
	 */
	public static <T extends Comparable<? super T>> Predicate<T> lessThan(final T target) {
		return new Predicate<T>() {
			@Override
			public boolean test(T t) {
				return t != null && t.compareTo(target) < 0;
			}
		};
	}

	/**
	 * Tests the mapped value: compose(p, f).test(a) equals p.test(f.map(a)).
	 */
	public static <A, B> Predicate<A> compose(final Predicate<B> p, final Mapper<A, ? extends B> f) {
		return new Predicate<A>() {
			@Override
			public boolean test(A a) {
				// f receives every input, null included, before p sees the result.
				return p.test(f.map(a));
			}
		};
	}
}
