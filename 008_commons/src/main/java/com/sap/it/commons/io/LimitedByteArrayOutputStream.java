package com.sap.it.commons.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/*
 * Limits the amount of output that can be written to a byte array stream by the client. 
 * If this limit is exceeded no new outputs are added to the forwarded byte array stream.
 */

public class LimitedByteArrayOutputStream extends ByteArrayOutputStream {

	/**
	 * Because at most {@link #CHUNK_SIZE} bytes are written at once, a little more than the
	 * configured limit might be written. 
	 */
	public static final int CHUNK_SIZE = 1024;

	/*
	 * Counts also those bytes which we didn't actually write to the decorated stream resp. a user
	 * of this class is also interested in knowing.
	 */
	private long count;
	/*
	 * The limit we start to discard any further bytes to be written to the decorated stream.
	 */
	private final long limit;
			
	/**
	 * Constructor which limits the number of bytes sent to the client to the given value.  
	 * @param limit A typical value used here is {@link Integer#MAX_VALUE}.
	 */
	public LimitedByteArrayOutputStream(final long limit) {
		super();
		this.limit = limit;
	}
	
	/**
	 * Constructor which limits the number of bytes sent to the client to the given value.  
	 * @param limit The maximum number of bytes to be forwarded to the wrapped client. 
	 * 	A typical value used here is {@link Integer#MAX_VALUE}.
	 * @param size The size of the write buffer to be used internally.
	 */
	public LimitedByteArrayOutputStream(final long limit, final int size) {
		super(size);
		this.limit = limit;
	}
	
	@Override
	public void write(final int b) {
		// The check runs before the increment, so one byte past the limit is still stored: with
		// limit 10 the eleventh byte is written when count is 10.
		if (count <= limit)
			super.write(b);
		// The count grows even for discarded bytes, so getCount reports every byte the client
		// tried to write.
		++count;
	}
	
	@Override
	public void write(final byte[] buf, final int off, final int len) {
		// Once count exceeds the limit the whole array is skipped and only counted; below it,
		// writing goes in chunks so the check repeats.
		if (count <= limit)
			/*
			 * Behaves basically like super.write(buf, off, len), except that we do our limiting check
			 * before we write each of the max. CHUNK_SIZE bytes to the client.
			 */
			chunkWrite(buf, off, len);
		else
			count += (long) len;
	}
	
	/**
	 * Splits len into full CHUNK_SIZE pieces plus a remainder, e.g. len 2500 gives two chunks of
	 * 1024 and one of 452.
	 */
	private void chunkWrite(final byte[] b, final int off, final int len) {
		if (len > CHUNK_SIZE) {
			final int loopSize = len / CHUNK_SIZE;
			int newOff = off;
			for (int i = 0; i < loopSize; i ++) {
				writeChunk(b, newOff, CHUNK_SIZE);
				newOff += CHUNK_SIZE;
			}
			// Only true when len is not a multiple of CHUNK_SIZE; for len 2048 no trailing chunk
			// is written.
			if(newOff < off + len) {
				final int newLen = len - (loopSize * CHUNK_SIZE);
				writeChunk(b, newOff, newLen);
			}
		} else
			writeChunk(b, off, len);
	}
	
	private void writeChunk(final byte[] b, final int off, final int len) {
		// A chunk that starts at or below the limit is written in full, so the stored size can
		// pass the limit by up to CHUNK_SIZE bytes.
		if (count <= limit)
			super.write(b, off, len);
		count += (long) len;
	}
	
	@Override
	public void write(final byte[] b) throws IOException {
		// Routed through the offset form so the limit and the count also apply to whole-array
		// writes.
		write(b, 0, b.length);
	}
	
	/**
	 * @return The total number of bytes wanted to be written to this output stream, independent 
	 * of whether the limit was exceeded or not.
	 */
	public long getCount() {
		return count;
	}	

}
