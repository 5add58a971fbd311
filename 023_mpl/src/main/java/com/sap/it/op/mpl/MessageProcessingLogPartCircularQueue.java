package com.sap.it.op.mpl;

import com.google.common.collect.EvictingQueue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * Keeps only the most recent parts, evicting the oldest ones once the capacity is reached.
 */
public class MessageProcessingLogPartCircularQueue extends DelegatingMessageProcessingLogPartCollection implements
		MessageProcessingLogPartCollection {

	private static final long serialVersionUID = 5353845871817323186L;

	/**
	 * Default capacity; once it is reached each new part evicts the oldest.
	 */
	private static final int BUFFER_LENGTH = 50;

	private final int capacity;

	public MessageProcessingLogPartCircularQueue( ) {
		this( BUFFER_LENGTH );
	}

	public MessageProcessingLogPartCircularQueue( int capacity ) {
		super( EvictingQueue.create( capacity ) );
		this.capacity = capacity;
	}

	@Override
	public Collection<MessageProcessingLogPart> pollCompletedParts( ) {
		return Collections.emptySet( );
	}

	@Override
	public Collection<MessageProcessingLogPart> pollRemainingParts( ) {
		final Lock writeLock = getReadWriteLock( ).writeLock( );
		writeLock.lock( );
		try {
			Collection<MessageProcessingLogPart> delegate = super.getDelegate( );
			// Swaps in a fresh empty queue of the same capacity and returns the old one, so the caller
			// owns the returned parts; this swap is done under the write lock.
			super.setDelegate( EvictingQueue.<MessageProcessingLogPart> create( capacity ) );

			return delegate;
		}
		finally {
			writeLock.unlock( );
		}
	}

	/*
	 * The queue cannot be sorted in place, so the content is copied, sorted and re-added.
	 */
	@Override
	public void sortByCount( ) {
		final Lock writeLock = getReadWriteLock( ).writeLock( );

		try {
			// Locked inside try, so a failed lock call would still reach unlock in finally.
			writeLock.lock( );

			List<MessageProcessingLogPart> listContent = new ArrayList<MessageProcessingLogPart>( size( ) );

			listContent.addAll( this );
			Collections.sort( listContent, getSortByCountComparator( ) );

			// Re-adding within capacity evicts nothing, so the content is only reordered.
			clear( );
			for (MessageProcessingLogPart cursor : listContent) {
				add( cursor );
			}

		}
		finally {
			writeLock.unlock( );
		}

	}
}
