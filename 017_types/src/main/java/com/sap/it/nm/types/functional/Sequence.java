package com.sap.it.nm.types.functional;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * A one-shot view over a single iterator: every derived sequence, iteration or collect call
 * consumes the same source, so a sequence can be traversed only once.
 */
public class Sequence<T> implements Iterable<T> {

	private final Iterator<T> source;

	private Sequence(Iterator<T> source) {
		this.source = source;
	}

	public static <T> Sequence<T> sequence(final Iterator<T> source) {
		return new Sequence<T>(source);
	}

	public static <T> Sequence<T> sequence(final Iterable<T> source) {
		return new Sequence<T>(source.iterator());
	}

	public <U> Sequence<U> map(final Mapper<T, U> mapper) {
		if (mapper == null) {
			throw new IllegalArgumentException("Supplied mapper must not be null");
		}
		return new Sequence<U>(new ApplyMapperIterator<U>(mapper));
	}

	/**
	 * The predicate receives each element cast unchecked to U; an element of another type fails
	 * with ClassCastException inside the predicate or at use, not here.
	 */
	public <U extends T> Sequence<U> filter(final Predicate<U> predicate) {
		if (predicate == null) {
			throw new IllegalArgumentException("Supplied prediate must not be null");
		}
		return new Sequence<U>(new ApplyPredicateIterator<U>(predicate));
	}

	public Sequence<T> retain(final Predicate<T> predicate) {
		// TODO: implement Sequence.retain
		throw new UnsupportedOperationException("Not yet supported");
	}

	/**
	 * Duplicates collapse while first-seen order is kept.
	 */
	public Set<T> asSet() {
		final Set<T> set = new LinkedHashSet<T>();
		for (T t : this) {
			set.add(t);
		}
		return set;
	}

	/**
	 * Null elements are dropped here, unlike asSet, asList and the limited collect.
	 */
	public void collect(final Collection<? super T> coll) {
		for (T t : this) {
			if (t != null) {
				coll.add(t);
			}
		}
	}

	/**
	 * Copies objects from the sequence to the given collection until the supplied {@code maxLimit}
	 * is reached or the sequence has no further elements. The {@code coll} is never cleared.
	 * The objects are provided by the internal {@link Iterator} of the sequence.
	 * @param coll the collection to copy to
	 * @param maxLimit the limit on the size of the resulting collection
	 */
	public void collect(final Collection<? super T> coll, final int maxLimit) {
		// Iterates to the end even after the limit is reached, so the whole source is consumed; a
		// maxLimit of zero or less adds nothing.
		int remaining = maxLimit;
		for (T t : this) {
			if (remaining > 0) {
				coll.add(t);
				remaining--;
			}
		}
	}

	/**
	 * Distributes objects copied from the sequence to collections {@code head} and {@code tail}.
	 * The objects are provided by the internal {@link Iterator} of the sequence. The first
	 * {@code numHead} objects are copied to the {@code head} collection. Any further object
	 * is copied to the {@code tail} object.
	 * @param head the collection receiving the first {@code numHead} objects
	 * @param tail the collection receiving any further object
	 * @param numHead the maximum number of objects that are copied to {@code head}
	 */
	public void split(final Collection<? super T> head, final Collection<? super T> tail,
            final int numHead) {
		// A numHead of zero or less sends every element to tail.
		int remaining = numHead;
		for (T t : this) {
			if (remaining > 0) {
				head.add(t);
				remaining--;
			} else {
				tail.add(t);
			}
		}
	}

	public List<T> asList() {
		final List<T> list = new ArrayList<T>();
		for (T t : this) {
			list.add(t);
		}
		return list;
	}

	/**
	 * Sorts a fresh list, so the sequence order is not changed; a null comparator uses natural
	 * ordering.
	 */
	public List<T> asList(Comparator<T> comparator) {
		final List<T> list = asList();
		Collections.sort(list, comparator);
		return list;
	}

	/**
	 * Returns null both for an empty sequence and for a null first element; the two cannot be told
	 * apart.
	 */
	public T firstOf() {
		if (source.hasNext()) {
			return source.next();
		}
		return null;
	}

	@Override
	public Iterator<T> iterator() {
		return source;
	}

	private class ApplyPredicateIterator<U> implements Iterator<U> {

		private final Predicate<U> predicate;
		U next;
		boolean takenNext = false;
		boolean lastHasNext = false;

		public ApplyPredicateIterator(final Predicate<U> predicate) {
			this.predicate = predicate;
		}

		@Override
		@SuppressWarnings("unchecked")
		public boolean hasNext() {
			// Pulls source elements until one passes the predicate; takenNext caches it so
			// repeated hasNext calls do not advance the source.
			if (!takenNext) {
				do {
					lastHasNext = source.hasNext();
					if (lastHasNext) {
						next = (U) source.next();
						takenNext = true;
					} else {
						// when we reached the end of the iterator stop
						break;
					}
				} while (!predicate.test(next));
			}
			// False only when the source ran out before an element passed.
			return lastHasNext;
		}

		@Override
		public U next() {
			if (!takenNext) {
				final boolean has = hasNext();
				if (!has) {
					throw new NoSuchElementException();
				}
			}
			// Clearing the flag makes the next hasNext fetch a fresh element.
			takenNext = false;
			return next;
		}

		@Override
		public void remove() {
			// Removes from the source whatever element it returned last, which after a hasNext
			// look-ahead may not be the one last returned here.
			source.remove();
		}

	}

	private class ApplyMapperIterator<U> implements Iterator<U> {

		private final Mapper<T, U> mapper;

		public ApplyMapperIterator(final Mapper<T, U> mapper) {
			this.mapper = mapper;
		}

		@Override
		public boolean hasNext() {
			return source.hasNext();
		}

		@Override
		public U next() {
			if (!hasNext()) {
				throw new NoSuchElementException("No further element in sequence");
			}
			final T t = source.next();
			// The mapper runs lazily, once per next call, so its side effects follow iteration.
			return mapper.map(t);
		}

		@Override
		public void remove() {
			source.remove();
		}
	}

	/**
	 * Process each item of this sequence as required by {@code consumer} and any
	 * occurring side-effects.
	 * @param consumer the consumer applied to each element in the sequence
	 */
	public void forEach(Consumer<T> consumer) {
		for (T t : this) {
			consumer.accept(t);
		}
	}
}
