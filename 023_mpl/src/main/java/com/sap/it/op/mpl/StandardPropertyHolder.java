/*
 * Keeps two fixed groups of message processing log keys and answers whether a key belongs to them.
 * STANDARD_PROPERTIES is a hash set of twenty keys, and RENDERED_STANDARD_PROPERTIES is an ordered
 * list of seven keys, each of which is also in the set. Membership uses the keys' equals and
 * hashCode, which compare type and name, so a key built elsewhere with the same type and name
 * matches.
 */
package com.sap.it.op.mpl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Utility class to manage the set of standard properties.
 */
public class StandardPropertyHolder {

	/**
	 * The set of standard properties.
	 */
	private static final Set<TypedMessageProcessingLogKey<?>> STANDARD_PROPERTIES = new HashSet<TypedMessageProcessingLogKey<?>>(Arrays.asList(
			TypedMessageProcessingLogKeys.TK_NAME,
			TypedMessageProcessingLogKeys.TK_START,
			TypedMessageProcessingLogKeys.TK_STOP,
			TypedMessageProcessingLogKeys.TK_STATUS,
			TypedMessageProcessingLogKeys.TK_OVERALL_STATUS,
			TypedMessageProcessingLogKeys.TK_BRANCH_PARENT_PART_ID,
			TypedMessageProcessingLogKeys.TK_BRANCH_ID,
			TypedMessageProcessingLogKeys.TK_ROOT_PART_ID,
			TypedMessageProcessingLogKeys.TK_MARKED_AS_COMPLETED,
			TypedMessageProcessingLogKeys.TK_MPL_LOG_LEVEL,
			TypedMessageProcessingLogKeys.TK_MPL_LOG_LEVEL_REPLICATION,
			TypedMessageProcessingLogKeys.TK_TRACE_IDS,
			TypedMessageProcessingLogKeys.TK_TRACE_KEYS,
			TypedMessageProcessingLogKeys.TK_MESSAGE_GUID,
			TypedMessageProcessingLogKeys.TK_STEP_LABEL,
			TypedMessageProcessingLogKeys.TK_PROCESSED_MODEL_STEPS,
			TypedMessageProcessingLogKeys.TK_ERRORS,
			TypedMessageProcessingLogKeys.TK_BRANCH_COUNTER,
			TypedMessageProcessingLogKeys.TK_TECHNICAL_MPL,
			TypedMessageProcessingLogKeys.TK_PRESERVE_UDA)
			);


	/**
	 * Arrays.asList gives a fixed-size list: add and remove throw UnsupportedOperationException,
	 * and the order here is the order in which callers iterate.
	 */
	private static final List<TypedMessageProcessingLogKey<?>> RENDERED_STANDARD_PROPERTIES = Arrays.asList(
			TypedMessageProcessingLogKeys.TK_START,
			TypedMessageProcessingLogKeys.TK_STOP,
			TypedMessageProcessingLogKeys.TK_OVERALL_STATUS,
			TypedMessageProcessingLogKeys.TK_STATUS,
			TypedMessageProcessingLogKeys.TK_MESSAGE_GUID,
			TypedMessageProcessingLogKeys.TK_MPL_LOG_LEVEL,
			TypedMessageProcessingLogKeys.TK_MPL_LOG_LEVEL_REPLICATION
			);



	public static boolean isStandardProperty(final TypedMessageProcessingLogKey<?> key){
		return STANDARD_PROPERTIES.contains(key);
	}

	/**
	 * This is a linear scan of seven entries by equals, so a key outside the standard set is never
	 * found here.
	 */
	public static boolean isRenderedStandardProperty(final TypedMessageProcessingLogKey<?> key){
		return RENDERED_STANDARD_PROPERTIES.contains(key);
	}

	/**
	 * It provides a fixed-size List.
	 * @return the List with the rendered standard TypedMessageProcessingLogKey
	 */
	public static List<TypedMessageProcessingLogKey<?>> getRenderedStandardProperties(){
		return RENDERED_STANDARD_PROPERTIES;
	}

	/**
	 * @return a Set that contains all the standard TypedMessageProcessingLogKey
	 */
	public static Set<TypedMessageProcessingLogKey<?>> getStandardProperties(){
		// Returns the shared HashSet itself, not a copy, so every caller and isStandardProperty
		// see the same instance.
		return STANDARD_PROPERTIES;
	}

}
