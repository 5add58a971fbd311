/*
 * Combines up to three root parts of one message processing log, one per processing phase (PE_OUT,
 * WORKER, PE_IN), into one read-only view. Parts come in through merge, which keeps the newest
 * part per phase in a shared phase map. Reads through get, containsKey and getContainedKeys walk
 * that map; get looks up a merge strategy per key and combines the phase values to match it, with
 * dedicated logic for overall status, last error and children counter. While no part has been
 * merged the object is a placeholder, and these reads use the superclass storage instead.
 */
package com.sap.it.op.mpl.impl;

import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;
import com.sap.it.commons.tools.StringTools;
import com.sap.it.op.mpl.MessageProcessingLogPart;
import com.sap.it.op.mpl.MessageProcessingLogPartCollection;
import com.sap.it.op.mpl.MplAttributeMergeStrategy;
import com.sap.it.op.mpl.MplAttributeMergeStrategyRegistry;
import com.sap.it.op.mpl.TypedMessageProcessingLogKey;
import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;
import com.sap.it.op.mpl.message.status.MessageStatus;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.concurrent.NotThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Consolidated Root Part implementation which aims to read information spread over different parts of the same Message 
 * Processing Log.
 */
@NotThreadSafe
public class MessageProcessingLogConsolidatedRootPartImpl extends MessageProcessingLogRootPartImpl implements Serializable {
	private static final Logger LOG = LoggerFactory.getLogger(MessageProcessingLogConsolidatedRootPartImpl.class);
	private static final long serialVersionUID = 4591465451639821520L;
	private static final String NOT_ALLOWED_METHOD_MSG = "Not allowed for the consolidated root part type!";
	/**
	 * At most one part per phase; a newer part replaces an older one in merge, and an empty map
	 * means the object is still a placeholder.
	 */
	private final Map<ProcessingPhase, MessageProcessingLogRootPartImpl> processingPhaseToRootPart = new HashMap<>(3);

	public MessageProcessingLogConsolidatedRootPartImpl(String rootPartId, String messageGuid) {
		// Only the message GUID and root part id are passed on, and the phase map starts empty, so
		// every new instance starts as a placeholder.
		super((byte[]) null, (MessageProcessingLogPartCollection) null, messageGuid, rootPartId, (Integer) null);
	}

	@Override
	public void preparePublishing() {
		throw new UnsupportedOperationException("Consolidated RootPart Types must not be used at runtime!");
	}

	@Override
	public <T> boolean containsKey(TypedMessageProcessingLogKey<T> key) {
		// Before any merge, the key is looked up in the object's own inherited storage.
		if (isPlaceHolder()) {
			return super.containsKey(key);
		}
		// Phases are checked in enum order, returning true at the first phase part that holds the
		// key and false if none does.
		for (ProcessingPhase currentProcessingPhase : ProcessingPhase.values()) {
			MessageProcessingLogRootPartImpl root = this.processingPhaseToRootPart.get(currentProcessingPhase);
			if ((root != null) && root.containsKey(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the union of the keys of all merged parts; the attribute merge strategy is not applied here.
	 */
	@Override
	public Set<TypedMessageProcessingLogKey<?>> getContainedKeys() {
		if (isPlaceHolder()) {
			return super.getContainedKeys();
		}
		// A set, so a key present in several phases is listed once.
		final Set<TypedMessageProcessingLogKey<?>> containedKeys = new HashSet<>();
		for (ProcessingPhase currentProcessingPhase : ProcessingPhase.values()) {
			MessageProcessingLogRootPartImpl root = this.processingPhaseToRootPart.get(currentProcessingPhase);
			if (root != null) {
				containedKeys.addAll(root.getContainedKeys());
			}
		}
		return containedKeys;
	}

	/**
	 * Returns the effective value of an Message Processing Log Attribute based on the configured Merge Strategy specified in {@link MplAttributeMergeStrategyRegistry}.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> T get(TypedMessageProcessingLogKey<T> key) {
		if (isPlaceHolder()) {
			return super.get(key);
		}
		// The strategy is chosen per key, so two keys may be combined in different ways; a
		// strategy without a case here ends in IllegalStateException.
		MplAttributeMergeStrategy mergeStrategy = MplAttributeMergeStrategyRegistry.getMergeStrategyForMplAttribute(key);
		switch (mergeStrategy) {
		case LAST:
			return getLatestValue(key);
		case UNION:
			return getUnionValue(key);
		case GREATEST:
			return getLargestValue(key);
		case SMALLEST:
			return getSmallestValue(key);
		case STATE:
			// These three strategies ignore the passed key and work on fixed keys (overall status,
			// last error, children counter).
			return (T) getConsolidatedStatus();
		case LAST_ERROR:
			return (T) getLastError();
		case CHILDREN_COUNTER:
			return (T) getChildrenCounter();
		default:
			throw new IllegalStateException("An unknown merge strategy was registered!");
		}
	}

	/**
	 * Overall status is derived from which phases are present. A lone PE_IN part gives its own
	 * status. Any failed, escalated or cancelled status in PE_OUT or WORKER goes to the error
	 * path. Otherwise the result depends on the number of merged parts.
	 */
	@SuppressWarnings("unchecked")
	private <T> T getConsolidatedStatus() {
		Map<ProcessingPhase, String> phaseStatusMap = new HashMap<>(3);
		if (onlyPeInPartInMap()) {
			// The check above means PE_IN is the map's only entry, so findFirst returns exactly
			// that part.
			return (T) (processingPhaseToRootPart.values().stream().findFirst().get()).get(TypedMessageProcessingLogKeys.TK_OVERALL_STATUS);
		}
		// Fills phaseStatusMap with the PE_OUT and WORKER statuses and reports whether either of
		// them is erroneous and final.
		boolean erroneousAndFinalStatus = fillPhaseStatusMap(phaseStatusMap);
		if (erroneousAndFinalStatus) {
			return (T) determineCurrentOverallStatusFromStatusSetWithErroneousFinalStatus(phaseStatusMap);
		} else {
			// 1. Check for Worker Only
			if (processingPhaseToRootPart.size() == 1) {
				// A WORKER part not flagged as coming from the policy engine is taken as the whole
				// story, so its status is used directly.
				if (onlyWorkerPartInMap() && !isFromPolicyEngine(processingPhaseToRootPart.get(ProcessingPhase.WORKER))) {
					return (T) phaseStatusMap.get(ProcessingPhase.WORKER);
				}
				// catch corner case where for the time being only a single part exists which is already completed
				if (hasOverallStatusCompleted(processingPhaseToRootPart.values().stream().findFirst().get())) {
					// For example, a lone PE_OUT part showing COMPLETED yields PROCESSING, because
					// the other phases have not been merged yet.
					return (T) MessageStatus.PROCESSING.name();
				}
				return (T) (processingPhaseToRootPart.values().stream().findFirst().get()).get(TypedMessageProcessingLogKeys.TK_OVERALL_STATUS);
			} else if (processingPhaseToRootPart.size() == 2) {
				// 2. Check for Worker And PE Out
				if (onlyWorkerAndPeOutPartsInMap()) {
					// WORKER plus PE_OUT without an erroneous final status reports the worker
					// status, e.g. WORKER PROCESSING and PE_OUT COMPLETED gives PROCESSING.
					return (T) phaseStatusMap.get(ProcessingPhase.WORKER);
				} else {
					// 3. Any other pair contains PE In
					return (T) MessageStatus.PROCESSING.name();
				}
			} else if (processingPhaseToRootPart.size() == 3) {
				// With all three phases present and none of them erroneous, the worker status
				// counts.
				return (T) phaseStatusMap.get(ProcessingPhase.WORKER);

			} else {
				return get(TypedMessageProcessingLogKeys.TK_OVERALL_STATUS);
			}
		}
	}
	
	
	@SuppressWarnings("unchecked")
	private <T> T getLastError() {
		// If PE_OUT names "worker" (any case) as its error category and the worker part has a last
		// error, the worker's error wins. Otherwise the first non-null value in PE_OUT, WORKER,
		// PE_IN order is used.
		if (processingPhaseToRootPart.containsKey(ProcessingPhase.PE_OUT)) {
			MessageProcessingLogRootPartImpl peoutRoot = processingPhaseToRootPart.get(ProcessingPhase.PE_OUT);
			if ("worker".equalsIgnoreCase(peoutRoot.get(TypedMessageProcessingLogKeys.TK_PE_ERRORCATEGORY))) {
				MessageProcessingLogRootPartImpl workerRoot = processingPhaseToRootPart.get(ProcessingPhase.WORKER);
				if ((workerRoot != null) && (workerRoot.containsKey(TypedMessageProcessingLogKeys.TK_LAST_ERROR))) {
					return (T) workerRoot.get(TypedMessageProcessingLogKeys.TK_LAST_ERROR);
				}
			}
			
		} else {
			return getLatestValue(TypedMessageProcessingLogKeys.TK_LAST_ERROR);
		}
		return getLatestValue(TypedMessageProcessingLogKeys.TK_LAST_ERROR);
	}
	
	@SuppressWarnings("unchecked")
	private <T> T getChildrenCounter() {
		// Without a PE_OUT part, the first non-null counter in phase order is returned. With one,
		// the worker's counter is returned if a worker part exists, and PE_IN's counter otherwise.
		if (!processingPhaseToRootPart.containsKey(ProcessingPhase.PE_OUT)) {
			return getLatestValue(TypedMessageProcessingLogKeys.TK_CHILDREN_COUNTER);
		} else {
			MessageProcessingLogRootPartImpl peoutRoot = processingPhaseToRootPart.get(ProcessingPhase.PE_OUT);
			Integer peOutChildren = peoutRoot.get(TypedMessageProcessingLogKeys.TK_CHILDREN_COUNTER);
			MessageProcessingLogRootPartImpl workerRoot = processingPhaseToRootPart.get(ProcessingPhase.WORKER);
			Integer overallChildrenCounter;
			if (workerRoot != null) {
				overallChildrenCounter = workerRoot.get(TypedMessageProcessingLogKeys.TK_CHILDREN_COUNTER);
			} else {
				MessageProcessingLogRootPartImpl peInRoot = processingPhaseToRootPart.get(ProcessingPhase.PE_IN);
				overallChildrenCounter = peInRoot.get(TypedMessageProcessingLogKeys.TK_CHILDREN_COUNTER);
			}
			return (T) overallChildrenCounter;
		}
	}
	

	/**
	 * Deliberately ignores the call, because merge compares incoming ids with this id and a change
	 * would make later parts be rejected.
	 */
	@Override
	public void setId(String id) {
		// identifier must not be changed within this root part.
	}

	@Override
	public int hashCode() {
		// Built from the same two values that equals compares, so equal objects hash alike.
		return Hash.hash(getId(), processingPhaseToRootPart);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		MessageProcessingLogConsolidatedRootPartImpl other = (MessageProcessingLogConsolidatedRootPartImpl) obj;
		return Equals.equals(processingPhaseToRootPart, other.processingPhaseToRootPart) && Equals.equals(getId(), other.getId());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private <T> T getUnionValue(TypedMessageProcessingLogKey<T> key) {
		T unionValue = null;
		for (ProcessingPhase currentProcessingPhase : ProcessingPhase.values()) {
			T value = getFromProcessingPhase(currentProcessingPhase, key);
			if (value instanceof Map) {
				if (unionValue != null) {
					((Map) unionValue).putAll((Map) value);
				} else {
					unionValue = value;
				}
			} else if (value instanceof Collection) {
				if (unionValue != null) {
					((Collection) unionValue).addAll((Collection) value);
				} else {
					unionValue = value;
				}
			}
		}
		return unionValue;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private <T> T getSmallestValue(TypedMessageProcessingLogKey<T> key) {
		T smallestValue = null;
	
		for (ProcessingPhase currentProcessingPhase : ProcessingPhase.values()) {
			T value = getFromProcessingPhase(currentProcessingPhase, key);
			if (value != null) {
				if (smallestValue != null) {
					if (((Comparable) smallestValue).compareTo(value) > 0) {
						smallestValue = value;
					}
				} else {
					smallestValue = value;
				}
			}
		}
		return smallestValue;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private <T> T getLargestValue(TypedMessageProcessingLogKey<T> key) {
		T largestValue = null;
		for (ProcessingPhase currentProcessingPhase : ProcessingPhase.values()) {
			T value = getFromProcessingPhase(currentProcessingPhase, key);
			if (value != null) {
				if (largestValue != null) {
					if (((Comparable) largestValue).compareTo(value) < 0) {
						largestValue = value;
					}
				} else {
					largestValue = value;
				}
			}
		}
		return largestValue;
	}

	/**
	 * PE_OUT comes first in the enum, so its non-null value takes precedence over WORKER and
	 * PE_IN.
	 */
	private <T> T getLatestValue(TypedMessageProcessingLogKey<T> key) {
		for (ProcessingPhase currentProcessingPhase : ProcessingPhase.values()) {
			T value = getFromProcessingPhase(currentProcessingPhase, key);
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	private <T> T getFromProcessingPhase(ProcessingPhase processingPhase, TypedMessageProcessingLogKey<T> key) {
		// A missing phase gives null, which every caller treats as "no value".
		MessageProcessingLogRootPartImpl root = this.processingPhaseToRootPart.get(processingPhase);
		if (root != null) {
			return root.get(key);
		} else {
			return null;
		}
	}

	@Override
	public Date getUpdateTime() {
		Date startDateWorker = null;
		Date startDatePeIn = null;
		if (this.processingPhaseToRootPart.get(ProcessingPhase.WORKER) != null) {
			startDateWorker = this.processingPhaseToRootPart.get(ProcessingPhase.WORKER).get(TypedMessageProcessingLogKeys.TK_START);
		}
		if (this.processingPhaseToRootPart.get(ProcessingPhase.PE_IN) != null) {
			startDatePeIn = this.processingPhaseToRootPart.get(ProcessingPhase.PE_IN).get(TypedMessageProcessingLogKeys.TK_START);
		}
		if ((startDateWorker != null) && (startDatePeIn != null)) {
			if (startDateWorker.compareTo(startDatePeIn) < 0) {
				String messageGuid = this.processingPhaseToRootPart.get(ProcessingPhase.WORKER).get(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID);
				long startDateWorkerLong = startDateWorker.getTime();
				long startDatePeInLong = startDatePeIn.getTime();
				// Logs the dates as epoch milliseconds.
				LOG.error("For Mpl {} the WORKER phase start {} is prior the PE_IN phase start {}!", messageGuid, startDateWorkerLong, startDatePeInLong);
				return startDatePeIn;
			} else {
				return startDateWorker;
			}
		} else {
			if (startDateWorker != null) {
				return startDateWorker;
			}
			if (startDatePeIn != null) {
				return startDatePeIn;
			}
		}
		// fallback if neither a worker nor a pein start date is available
		return new Date(1L);
	}

	/**
	 * Helper method used to merge a new information source into the consolidated root part.
	 * @param rootPart the source part to merge.
	 */
	public void merge(MessageProcessingLogRootPartImpl rootPart) {
		// A null source is ignored. A part with a different id is rejected, so parts of different
		// logs can never mix.
		if (rootPart == null) {
			return;
		}
		if (!rootPart.getId().equals(getId())) {
			throw new IllegalArgumentException("Provided Root Part has not the same id and hence cannot be merged!");
		}
		if (rootPart instanceof MessageProcessingLogConsolidatedRootPartImpl) {
			// A consolidated source is taken apart and each of its phase parts is merged on its
			// own, keeping the newest-per-phase rule.
			mergeConsolidatedRootPart((MessageProcessingLogConsolidatedRootPartImpl) rootPart);
		} else {
			mergeRootPart(rootPart);
		}
	}

	private void mergeConsolidatedRootPart(MessageProcessingLogConsolidatedRootPartImpl rootPart) {
		for (ProcessingPhase currentPhase : ProcessingPhase.values()) {
			mergeRootPart(rootPart.processingPhaseToRootPart.get(currentPhase));
		}
	}

	private void mergeRootPart(MessageProcessingLogRootPartImpl rootPart) {
		if (rootPart == null) {
			return;
		}
		// Captured before the map changes, so the placeholder cleanup below runs only on the first
		// successful merge.
		boolean wasPlaceHolder = isPlaceHolder();

		String processingPhase = rootPart.get(TypedMessageProcessingLogKeys.TK_PROCESSING_PHASE);
		ProcessingPhase phase;
		if (StringTools.hasContent(processingPhase)) {
			// Any other non-blank phase name makes valueOf throw IllegalArgumentException; a blank
			// or missing phase counts as WORKER.
			phase = ProcessingPhase.valueOf(processingPhase);
		} else {
			phase = ProcessingPhase.WORKER;
		}
		MessageProcessingLogRootPartImpl previousRootPart = this.processingPhaseToRootPart.get(phase);
		// The incoming part replaces the stored one only when the stored part is older, so merging
		// an older part after a newer one does not roll back.
		if ((previousRootPart == null) || previousRootPart.isOlderThan(rootPart)) {
			this.processingPhaseToRootPart.put(phase, rootPart);
		}
		if (wasPlaceHolder) {
			// The superclass remove is used because this class's own remove throws. The inherited
			// technical-MPL entry is dropped, and the surrogate-root flag is set to false once
			// real data is present.
			super.remove(TypedMessageProcessingLogKeys.TK_TECHNICAL_MPL);
			super.putControlData(TypedMessageProcessingLogKeys.TK_SURROGATE_ROOT, Boolean.FALSE);
		}
	}

	/**
	 * Helper method used to determine if the object is only a place holder and hence has not been filled yet by any information source.
	 *
	 * @return true if the holder is empty and false otherwise.
	 */
	public boolean isPlaceHolder() {
		return processingPhaseToRootPart.isEmpty();
	}

	/**
	 * Not available for the consolidated root part.
	 */
	@Override
	public MessageProcessingLogPart createBranch() {
		throw new UnsupportedOperationException(NOT_ALLOWED_METHOD_MSG);
	}

	/**
	 * Not available for the consolidated root part.
	 */
	@Override
	public MessageProcessingLogPart createChildMessageProcessingLog() {
		throw new UnsupportedOperationException(NOT_ALLOWED_METHOD_MSG);
	}

	/**
	 * Not available for the consolidated root part.
	 */
	@Override
	public <T> T remove(TypedMessageProcessingLogKey<T> key) {
		throw new UnsupportedOperationException(NOT_ALLOWED_METHOD_MSG);
	}

	/**
	 * Not available for the consolidated root part.
	 */
	@Override
	public <T> T grant(TypedMessageProcessingLogKey<T> key) {
		throw new UnsupportedOperationException(NOT_ALLOWED_METHOD_MSG);
	}

	/**
	 * Not available for the consolidated root part.
	 */
	@Override
	public <T> T grantShared(TypedMessageProcessingLogKey<T> key) {
		throw new UnsupportedOperationException(NOT_ALLOWED_METHOD_MSG);
	}

	/**
	 * Not available for the consolidated root part.
	 */
	@Override
	public void markAsCompleted() {
		throw new UnsupportedOperationException(NOT_ALLOWED_METHOD_MSG);
	}

	/**
	 * Not available for the consolidated root part.
	 */
	@Override
	public void markChanged() {
		throw new UnsupportedOperationException(NOT_ALLOWED_METHOD_MSG);
	}

	private boolean hasOverallStatusCompleted(MessageProcessingLogPart part) {
		// Compared case-insensitively; the part's overall status must be non-null or this throws.
		if (part.get(TypedMessageProcessingLogKeys.TK_OVERALL_STATUS).equalsIgnoreCase("COMPLETED")) {
			return true;
		}
		return false;
	}

	private boolean isFromPolicyEngine(MessageProcessingLogPart part) {
		// A missing policy-engine flag counts as false.
		return part.getControlData(TypedMessageProcessingLogKeys.TK_IS_FROM_POLICY_ENGINE) == null ? false
				: part.getControlData(TypedMessageProcessingLogKeys.TK_IS_FROM_POLICY_ENGINE);
	}

	/**
	 * Used only when PE_OUT or WORKER is erroneous and final. If PE_OUT blames the worker, the
	 * worker status is used, or PROCESSING when it is blank. Otherwise the highest-priority final
	 * status over all phases is returned.
	 */
	private String determineCurrentOverallStatusFromStatusSetWithErroneousFinalStatus(Map<ProcessingPhase, String> phaseStatusMap) {
		String overallStateFromPE_OUT = phaseStatusMap.get(ProcessingPhase.PE_OUT);
		if (StringTools.hasContent(overallStateFromPE_OUT) && (statusErroneousAndFinal(overallStateFromPE_OUT))) {
			String errorCategory = this.processingPhaseToRootPart.get(ProcessingPhase.PE_OUT).get(TypedMessageProcessingLogKeys.TK_PE_ERRORCATEGORY);
			// The worker status is only taken if PE out reports the worker as error category.
			if ("worker".equalsIgnoreCase(errorCategory)) {
				String currentOverallState = phaseStatusMap.get(ProcessingPhase.WORKER);
				if (!StringTools.hasContent(currentOverallState)) {
					currentOverallState = MessageStatus.PROCESSING.name();
				}
				return currentOverallState;
			}
		}
		return getHighestPrioFinalStatus();
	}

	private String getHighestPrioFinalStatus() {
		// Includes PE_IN. Non-final statuses are skipped, and ">=" lets a later entry with equal
		// priority replace an earlier one, in the map's iteration order. If no status is final,
		// the result is an empty string.
		int highestPrio = 0;
		String highestPrioStatus = "";
		for (Map.Entry<ProcessingPhase, MessageProcessingLogRootPartImpl> entry : processingPhaseToRootPart.entrySet()) {
			if ((MessageStatus.valueOf(entry.getValue().get(TypedMessageProcessingLogKeys.TK_OVERALL_STATUS)).getPriority() >= highestPrio)
					&& MessageStatus.valueOf(entry.getValue().get(TypedMessageProcessingLogKeys.TK_OVERALL_STATUS)).isFinalStatus()) {
				highestPrio = MessageStatus.valueOf(entry.getValue().get(TypedMessageProcessingLogKeys.TK_OVERALL_STATUS)).getPriority();
				highestPrioStatus = entry.getValue().get(TypedMessageProcessingLogKeys.TK_OVERALL_STATUS);
			}
		}
		return highestPrioStatus;
	}

	private boolean statusErroneousAndFinal(String status) {
		// Only these three statuses, in any case, count as erroneous and final.
		if (status.equalsIgnoreCase(MessageStatus.FAILED.name()) || status.equalsIgnoreCase(MessageStatus.ESCALATED.name())
				|| status.equalsIgnoreCase(MessageStatus.CANCELLED.name())) {
			return true;
		}
		return false;
	}

	private boolean fillPhaseStatusMap(Map<ProcessingPhase, String> phaseStatusMap) {
		// PE_IN is skipped. True if at least one PE_OUT or WORKER status is FAILED, ESCALATED or
		// CANCELLED.
		Boolean erroneousAndFinalStatus = false;
		for (Map.Entry<ProcessingPhase, MessageProcessingLogRootPartImpl> entry : processingPhaseToRootPart.entrySet()) {
			// PE_IN is not taken into account for the status map.
			if (entry.getKey() == ProcessingPhase.PE_IN) {
				continue;
			}
			phaseStatusMap.put(entry.getKey(), entry.getValue().get(TypedMessageProcessingLogKeys.TK_OVERALL_STATUS));
			if (statusErroneousAndFinal(entry.getValue().get(TypedMessageProcessingLogKeys.TK_OVERALL_STATUS))) {
				erroneousAndFinalStatus = true;
			}
		}
		return erroneousAndFinalStatus;
	}

	private boolean onlyPeInPartInMap() {
		// True only for the exact combination PE_IN present, WORKER and PE_OUT absent.
		if ((processingPhaseToRootPart.get(ProcessingPhase.PE_IN) != null) && processingPhaseToRootPart.get(ProcessingPhase.WORKER) == null
				&& processingPhaseToRootPart.get(ProcessingPhase.PE_OUT) == null) {
			return true;
		}
		return false;
	}

	private boolean onlyWorkerPartInMap() {
		// True only when WORKER is the sole phase present.
		if ((processingPhaseToRootPart.get(ProcessingPhase.PE_IN) == null) && processingPhaseToRootPart.get(ProcessingPhase.WORKER) != null
				&& processingPhaseToRootPart.get(ProcessingPhase.PE_OUT) == null) {
			return true;
		}
		return false;
	}

	private boolean onlyWorkerAndPeOutPartsInMap() {
		// True only when WORKER and PE_OUT are present and PE_IN is absent.
		if ((processingPhaseToRootPart.get(ProcessingPhase.PE_IN) == null) && processingPhaseToRootPart.get(ProcessingPhase.WORKER) != null
				&& processingPhaseToRootPart.get(ProcessingPhase.PE_OUT) != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * The declaration order (PE_OUT, WORKER, PE_IN) sets the precedence for the LAST, UNION,
	 * GREATEST, SMALLEST and last-error lookups, so reordering it changes results.
	 */
	private static enum ProcessingPhase {
		PE_OUT, WORKER, PE_IN;
	}

	@Override
	public String toLogString() {
		// Always lists the phases as PE_IN, WORKER, PE_OUT, whatever the enum order, and prints
		// "null" for a missing phase.
		return "ConsolidatedRootPartImpl: "
				+ " [PE_IN: "
				+ getLogString(ProcessingPhase.PE_IN)
				+ "]"
				+ " [WORKER: "
				+ getLogString(ProcessingPhase.WORKER)
				+ "]"
				+ 	" [PE_OUT: "
				+ getLogString(ProcessingPhase.PE_OUT)
				+ "]";
	}

	private String getLogString(ProcessingPhase phase) {
		return (processingPhaseToRootPart.get(phase)  != null) ? processingPhaseToRootPart.get(phase).toLogString()  : "null";
	}
}
