/*
 * Renders a message processing log as indented text on a PrintStream. Roots of type
 * MessageProcessingLogPartImpl hand the work to their own rendering methods. For other roots,
 * initialize() rebuilds an MplGraphPart tree with MplGraphReconstructionVisitor and caches it
 * until the root's hashCode changes. renderPart prints one part's name, its scalar keys and then
 * its collection keys, and renderBranches walks the child branches recursively. The String
 * overloads render into a memory stream and return its text.
 */
package com.sap.it.op.mpl.impl;

import com.sap.it.commons.tools.CollectionTools;
import com.sap.it.op.jutils.io.StreamTools;
import com.sap.it.op.mpl.MessageProcessingLogPart;
import com.sap.it.op.mpl.MessageProcessingLogPartCollection;
import com.sap.it.op.mpl.MplGraphBranch;
import com.sap.it.op.mpl.MplGraphPart;
import com.sap.it.op.mpl.MplGraphReconstructionVisitor;
import com.sap.it.op.mpl.StandardPropertyHolder;
import com.sap.it.op.mpl.TypedMessageProcessingLogKey;
import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.Lock;

/**
 * Renders the Message Processing Log to String.
 */
public class MplStringRenderer {
	private static final int INDENTION = 3;
	/**
	 * Non-final and package-visible, so one value is shared by every renderer. It caps how many
	 * parts from the part collection are visited in initialize().
	 */
	static int MPL_PARTS_TO_BE_RENDERED_LIMIT = 100;
	MessageProcessingLogPart rootPart;
	/**
	 * Root hashCode taken at construction. initialize() compares it with the current value to
	 * decide whether the cached graph must be rebuilt.
	 */
	private int hash;
	private MplGraphPart mplGraph;
	private boolean renderingLimitExceeded;

	public MplStringRenderer(MessageProcessingLogPart rootPart) {
		this.rootPart = rootPart;
		this.hash = rootPart.hashCode();
	}

	public MplStringRenderer(MplGraphPart mplGraph) {
		this.mplGraph = mplGraph;
	}

	/**
	 * Calls initialize() first, so the returned graph reflects the root's current hashCode.
	 */
	MplGraphPart getMplGraph() {
		if (rootPart instanceof MessageProcessingLogPartImpl) {
			throw new UnsupportedOperationException("getMplGraph is not supported for the old MPL model");
		}
		initialize();
		return mplGraph;
	}

	/**
	 * Renders the Message Processing Log to String.
	 *
	 * @param out the {@link PrintStream} to render the MPL to
	 */
	public void toLogString(PrintStream out) {
		if (rootPart instanceof MessageProcessingLogPartImpl) {
			((MessageProcessingLogPartImpl) rootPart).toLogString(out);
		} else {
			// Passing -1 makes printKeys work at indent 2 (-1 + 3). That is the only level at
			// which printKeys prints the message GUID.
			printPartName(rootPart.get(TypedMessageProcessingLogKeys.TK_NAME), out, 0);
			List<TypedMessageProcessingLogKey<?>> keys = new ArrayList<>();
			printKeys(rootPart, out, -1, keys);
		}
	}

	/**
	 * Renders the Message Processing Log to String. Each entry is rendered in multiple lines with indentation.
	 * <p>
	 * If there are more than {@link #MPL_PARTS_TO_BE_RENDERED_LIMIT} entries, only the last ones up to that limit are
	 * rendered.
	 *
	 * @param out the {@link PrintStream} to render the MPL to
	 */
	public void renderAsString(PrintStream out) {
		if (rootPart instanceof MessageProcessingLogPartImpl) {
			((MessageProcessingLogPartImpl) rootPart).renderAsString(out, 0, false, 0L);
		} else {
			initialize();
			renderPart(mplGraph, out, 0);
			if (renderingLimitExceeded) {
				out.println(
						"The rest of this MPL is trimmed to the last " + MPL_PARTS_TO_BE_RENDERED_LIMIT + " elements only ...\n");
			}

			// Branches are rendered after the optional trimming notice, so the notice follows only
			// the top-level part.
			renderBranches(out, mplGraph, 0);
		}
	}

	private void renderBranches(PrintStream out, MplGraphPart extendedPart, int level) {
		for (String branchId : extendedPart.getChildBranches().keySet()) {
			StreamTools.indent(out, level * INDENTION);
			out.println("Segment:");
			// The break ends the while after one pass, so each non-empty branch is rendered once.
			while (!extendedPart.getChildBranches().get(branchId).isEmpty()) {
				for (MplGraphPart childPart : extendedPart.getChildBranches().get(branchId)) {
					// Children sit one level deeper; for level 0 they are indented by 3.
					renderPart(childPart, out, (level + 1) * INDENTION);
					if (!childPart.getChildBranches().isEmpty()) {
						renderBranches(out, childPart, level + 1);
					}
				}
				break;
			}
		}
	}

	private void initialize() {
		// Rebuilds when nothing is cached yet, or when a root exists and its hashCode differs from
		// the stored snapshot.
		if (mplGraph == null || (rootPart != null && rootPart.hashCode() != hash)) {
			renderingLimitExceeded = false;
			MessageProcessingLogPartCollection partCollection = rootPart.get(TypedMessageProcessingLogKeys.TK_PART_COLLECTION);
			MplGraphReconstructionVisitor reconstructionVisitor = new MplGraphReconstructionVisitor(rootPart);
			if (!CollectionTools.isEmpty(partCollection)) {
				// The read lock is held across both size() and the iteration, so the count and the
				// loop run under the same lock.
				Lock readLock = partCollection.getReadLock();
				readLock.lock();
				try {
					int size = partCollection.size();
					int counter = 0;
					for (MessageProcessingLogPart messageProcessingLogPart : partCollection) {
						// counter++ compares the value before the increment. With size 150 and a
						// limit of 100, parts with counter 0 to 50 are skipped, which is 51 parts,
						// and 99 are visited. With size 99 or fewer, nothing is skipped.
						if (counter++ < (size + 1) - MPL_PARTS_TO_BE_RENDERED_LIMIT) {
							renderingLimitExceeded = true;
							continue;
						}

						reconstructionVisitor.visitPart(messageProcessingLogPart);
					}
				} finally {
					readLock.unlock();
				}
			}
			mplGraph = reconstructionVisitor.getMplGraph();
		}
	}

	private void renderPart(MplGraphPart extendedPart, PrintStream out, int indent) {
		MessageProcessingLogPart messageProcessingLogPart = extendedPart.getPart();
		String partName;
		if (messageProcessingLogPart != null) {
			partName = messageProcessingLogPart.get(TypedMessageProcessingLogKeys.TK_NAME);
		} else {
			partName = "ReconstructedPart";
		}
		printPartName(partName, out, indent);
		if (messageProcessingLogPart != null) {
			List<TypedMessageProcessingLogKey<?>> keys = new ArrayList<>();
			// printKeys returns the indent it was given, so indent ends unchanged: for example, 3
			// goes in as 2 and comes back as 3. The list comes back empty and is reused below.
			indent = printKeys(messageProcessingLogPart, out, indent - 1, keys) + 1;

			for (TypedMessageProcessingLogKey<?> key : messageProcessingLogPart.getContainedKeys()) {
				// Only first level child collections, if any
				if (StandardPropertyHolder.isStandardProperty(key) || !Collection.class.isAssignableFrom(key.getType())) {
					continue;
				}

				keys.add(key);

			}

			Collections.sort(keys);
			for (TypedMessageProcessingLogKey<?> key : keys) {
				Collection<?> value = (Collection<?>) messageProcessingLogPart.get(key);
				// The part collection is left out here because its entries are rendered through
				// the reconstructed graph.
				if (!value.isEmpty() && !TypedMessageProcessingLogKeys.TK_PART_COLLECTION.equals(key)) {
					// The brackets sit at indent + 2 and the entries one column further in, at
					// indent + 3.
					StreamTools.indent(out, indent + INDENTION - 1);
					out.println(key.getName() + " [");
					for (Object currentEntry : value) {
						if (currentEntry != null) {
							StreamTools.indent(out, indent + INDENTION);
							out.println(currentEntry.toString());
						}
					}
					StreamTools.indent(out, indent + INDENTION - 1);
					out.println("]");
				}
			}

			out.println();
		}
	}

	private void printPartName(String partName, PrintStream out, int indent) {
		StreamTools.indent(out, indent);
		out.print(partName);
		out.println(':');
	}

	private int printKeys(MessageProcessingLogPart mplPart, PrintStream out, int indent,
						  List<TypedMessageProcessingLogKey<?>> keys) {
		indent += INDENTION;
		for (TypedMessageProcessingLogKey<?> key : mplPart.getContainedKeys()) {
			// Collection-typed keys are skipped here. renderPart prints them separately as
			// bracketed lists.
			if (StandardPropertyHolder.isStandardProperty(key) || Collection.class.isAssignableFrom(key.getType())) {
				continue;
			}
			keys.add(key);
		}
		for (TypedMessageProcessingLogKey<?> key : StandardPropertyHolder.getRenderedStandardProperties()) {
			// The GUID appears only at indent 2, which is the root call. Nested parts reach
			// printKeys with a larger indent, for example 5.
			if (key.equals(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID) && indent == 2) {
				printKey(mplPart, out, indent, TypedMessageProcessingLogKeys.TK_MESSAGE_GUID);
			}
			else if (!key.equals(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID)) {
				printKey(mplPart, out, indent, key);
			}
		}
		Collections.sort(keys);
		for (TypedMessageProcessingLogKey<?> key : keys) {
			printKey(mplPart, out, indent, key);
		}
		// Cleared so the caller's list is empty when renderPart reuses it to collect collection
		// keys.
		keys.clear();
		indent -= INDENTION;
		return indent;
	}

	private void printKey(MessageProcessingLogPart mplPart, PrintStream out, int indent, TypedMessageProcessingLogKey<?> key) {
		String name = key.getName();
		Object value = mplPart.get(key);
		if (value != null) {
			printNameValuePair(out, indent, name, value);
		}
	}

	private void printNameValuePair(PrintStream out, int indent, String name, Object value) {
		StreamTools.indent(out, indent);
		out.print(name);
		// Pads names to a 20-column field so the "=" signs line up.
		StreamTools.indent(out, 20 - name.length());
		out.print("= ");
		if (value instanceof Date) {
			Date date = (Date) value;
			// Locale.US keeps day and month names in English whatever the default locale is.
			out.println(new SimpleDateFormat("EEE MMM dd HH:mm:ss.SSS zzz yyyy", Locale.US).format(date));
		} else {
			out.println(value);
		}
	}

	public String toLogString() {
		try (PrintStream ps = StreamTools.createMemoryPrintStream()) {
			toLogString(ps);
			String res = ps.toString();
			// Every line break becomes "; ", so the result is a single line.
			res = res.replaceAll(System.lineSeparator(), "; ");
			return res;
		}
	}

	public String renderAsString() {
		try (PrintStream ps = StreamTools.createMemoryPrintStream()) {
			renderAsString(ps);
			return ps.toString();
		}
	}
}
