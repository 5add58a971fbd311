package com.sap.it.op.mpl;

/**
 * URI identifying a readable data object attached to some message processing log part. Follows syntax {@code <messageId>:<partId>:<index>}.
 */
public class MplUri {

	private static final String MPL_URI_SEPARATOR = ":";

	private final String messageId;

	private final String partId;

	private final int index;

	public MplUri(String mplUriStr) {
		if (mplUriStr == null) {
			throw new IllegalArgumentException("MPL URI is null");
		}
		// String.split drops trailing empty strings, so "a:b:" yields two parts and is rejected,
		// while "::5" yields three parts with empty message and part ids that pass the null check.
		final String[] mplUriParts = mplUriStr.split(MPL_URI_SEPARATOR);

		if (mplUriParts.length != 3) {
			throw new IllegalArgumentException("MPL URI " + mplUriStr + " does not match expected format <messageId>:<partId>:<index>");
		}

		try {
			// The index is parsed before the ids are checked, so a bad index is reported even when
			// the ids are also invalid; negative values such as "-1" are accepted.
			index = Integer.parseInt(mplUriParts[2]);
		} catch (final NumberFormatException e) {
			// index part does not represent an integer
			throw new IllegalArgumentException("MPL index has wrong type: expected Integer, found " + mplUriParts[2].getClass().getName());
		}

		// After a successful split neither part can be null, so this check only matters when
		// called from getAsString.
		check(mplUriParts[0], mplUriParts[1]);

		messageId = mplUriParts[0];
		partId = mplUriParts[1];
	}

	/**
	 * @return the message id
	 */
	public String getMessageId() {
		return messageId;
	}

	/**
	 * @return the part id
	 */
	public String getPartId() {
		return partId;
	}

	/**
	 * @return the index of the object represented
	 */
	public int getIndex() {
		return index;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// Produces the same text as getAsString, so an instance built from "m:p:3" prints back as
		// "m:p:3".
		sb.append(messageId).append(MPL_URI_SEPARATOR).append(partId).append(MPL_URI_SEPARATOR).append(index);
		return sb.toString();
	}

	/**
	 * Generates a URI
	 *
	 * @param messageId
	 *            the message id
	 * @param partId
	 *            the part id
	 * @param index
	 *            the index of the object represented
	 * @return the URI as a string
	 */
	public static String getAsString(final String messageId, final String partId, final int index) {
		// No check is made for the separator inside the ids, so an id containing ":" gives a
		// string that the constructor rejects.
		check(messageId, partId);
		final StringBuilder sb = new StringBuilder();
		sb.append(messageId).append(MPL_URI_SEPARATOR).append(partId).append(MPL_URI_SEPARATOR).append(index);
		return sb.toString();
	}

	private static void check(final String messageId, final String partId) {
		if (messageId == null) {
			throw new IllegalArgumentException("messageId must not be null");
		}
		if (partId == null) {
			throw new IllegalArgumentException("partId must not be null");
		}
	}

}
