package com.sap.it.op.mpl;

import com.sap.it.commons.tools.StringTools;
import com.sap.it.op.jutils.Base64;
import com.sap.it.op.jutils.io.SerializableTools;
import com.sap.it.op.mpl.message.status.MessageStatus;
import com.sap.it.op.mpl.status.MessageStatusEvent;
import com.sap.it.op.mpl.status.StatusEngine;
import com.sap.it.op.mpl.status.StatusProvider;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * Helper class for components that need access to messageProcessingLogs but don't want to bother about providing guids.
 */
public class MessageProcessingLogTools {

    private static final Logger log = LoggerFactory.getLogger(MessageProcessingLogTools.class);

    private static final Marker STATUS_LOG_MARKER = MarkerFactory.getMarker("STATUS");

    private MessageProcessingLogTools() {
    }

    public static byte[] serialize(MessageProcessingLogPart mpl) throws IOException {
        return mpl.serialize().getFirst();
    }

    private static final SerializableTools.ReadObjectContext OIS_CONTEXT = new SerializableTools.ReadObjectContext() {

        @Override
        public Object readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
            return ois.readObject();
        }

    };

    public static MessageProcessingLogPart deserialize(byte[] data) throws IOException, ClassNotFoundException {
        return (MessageProcessingLogPart) SerializableTools.deserializeFromByteArray(data, OIS_CONTEXT);
    }

    private static SecureRandom PRNG = getSecureRandomGenerator();

    private static SecureRandom getSecureRandomGenerator() {
        try {
            return SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            // not expected to happen, SHA1PRNG is required to be available
            throw new AssertionError(e); // rethrow as error, because this situation should never occur anyhow
        }
    }

    private final static MessageDigest MD = getSecureHashFuntion();
    private final static Object MD_LOCK = new Object();

    private static MessageDigest getSecureHashFuntion() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // not expected to happen, MD5 is required to be available
            throw new AssertionError(e); // rethrow as error, because this situation should never occur anyhow
        }
    }

    public static byte[] hashString(String id) {
        byte[] bytes;
        try {
            bytes = id.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // should not happen because UTF-8 is always supported (but java verification)
            throw new AssertionError(e);
        }

        // One shared digest instance is reused, so update and digest must run together under the
        // lock; digest also resets it for the next caller.
        synchronized (MD_LOCK) {
            // The digest of the UTF-8 bytes is always 16 bytes; a null id fails earlier with a
            // NullPointerException.
            MD.update(bytes);
            return MD.digest();
        }
    }

    /**
     * Output encodes prefix bytes followed by data bytes; a null or empty prefix encodes data
     * alone, e.g. 5 prefix bytes plus 16 guid bytes give 21 bytes, which become 28 Base64
     * characters.
     */
    public static String encodeBase64(byte[] prefix, byte[] data) {
        if (prefix == null || prefix.length == 0) {
            return Base64.encodeRfc4648(data);
        }

        byte[] res = new byte[prefix.length + data.length];
        System.arraycopy(prefix, 0, res, 0, prefix.length);
        System.arraycopy(data, 0, res, prefix.length, data.length);
        return Base64.encodeRfc4648(res);
    }

    public static String getHashedId(String id) {
        byte[] hash = hashString(id);
        return Base64.encodeRfc4648(hash);
    }

    /**
     * With the 5-byte scoping prefix the id is 28 Base64 characters; without a prefix, 16 random
     * bytes give 24 characters with padding.
     */
    public static String getSecureGuid(byte[] prefix) {
        byte[] data = getSecureGuid();
        return encodeBase64(prefix, data);
    }

    /**
     * Fresh 16 random bytes on every call from the shared generator.
     */
    public static byte[] getSecureGuid() {
        byte[] data = new byte[16];
        PRNG.nextBytes(data);
        return data;
    }

    /**
     * Creates a secure guid prefixed with the scoping prefix of the current time.
     */
    public static String getSecureGuidWithPrefix() {
        // The prefix carries the current time in seconds, so ids from the same second share their
        // first bytes.
        byte[] prefix = computeScopingPrefix(System.currentTimeMillis());
        return getSecureGuid(prefix);
    }

    /**
     * Mark mpls as being persisted
     * 
     * @param messageProcessingLogs
     */
    public static void markAsPersisted(Collection<MessageProcessingLogPart> messageProcessingLogs) {
        for (MessageProcessingLogPart mpl : messageProcessingLogs) {
            mpl.markAsPersisted();
        }
    }

    public static String createMplId(byte[] secureGuid, byte[] prefix) {
        return MessageProcessingLogTools.encodeBase64(prefix, secureGuid);
    }

    public static void setIntermediateError(MessageProcessingLogPart rootMpl) {
        // Written only on the first call, so repeated intermediate errors do not put the value
        // again.
        if (!Boolean.TRUE.equals(rootMpl.get(TypedMessageProcessingLogKeys.TK_INTERMEDIATE_ERROR))) {
            rootMpl.put(TypedMessageProcessingLogKeys.TK_INTERMEDIATE_ERROR, Boolean.TRUE);
        }
    }

    /**
     * Sets the given overall status at the root of the given mpl part.
     * <p>
     * Call {@link #updateMplStatus(MessageProcessingLogPart, MessageStatusEvent)} after this method to set the
     * status of the given mpl part.
     */
    public static void updateMplOverallStatus(MessageProcessingLogPart mplPart, MessageStatus overallStatus) {
        MessageProcessingLogPart rootMpl = mplPart.getRoot();
        rootMpl.put(TypedMessageProcessingLogKeys.TK_OVERALL_STATUS, overallStatus.name());
    }

    /**
     * Update the status of the given mpl part
     */
    public static void updateMplStatus(MessageProcessingLogPart mplPart, MessageStatusEvent event) {
        // A completed part keeps its status; the event is dropped and only a warning is logged.
        if (mplPart.isMarkedAsCompleted()) {
            log.warn("MessageProcessingLogPart number {} of root with message guid {} is already marked as completed. Status Event cannot be set!",
                    mplPart.get(TypedMessageProcessingLogKeys.TK_CHILD_COUNT),
                    mplPart.getRoot().get(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID));
        } else {
            mplPart.setStatus(event.name());
        }
    }

    /**
     * Return the overall status from root
     */
    public static String getOverallStatus(MessageProcessingLogPart mplPart) {
        return mplPart.getRoot().get(TypedMessageProcessingLogKeys.TK_OVERALL_STATUS);
    }

    /**
     * @param mplPart
     *            will SET receiver-id if not set AND add the given receiver-id to the receivers list at the root
     * @param receiver
     * @return receiver
     */
    public static String updateReceiver(MessageProcessingLogPart mplPart, String receiver) {
        return updateReceiver(mplPart, receiver, false);
    }

    /**
     * @param mplPart
     *            will SET receiver-id if EXPLICIT OVERWRITE is intended or not set AND add the given receiver-id to
     *            the receivers list at the root
     * @param receiver
     * @param overwrite
     * @return receiver
     */
    public static String updateReceiver(MessageProcessingLogPart mplPart, String receiver, boolean overwrite) {
        // Null or empty receivers leave the root untouched and are returned as given.
        if (StringTools.isEmpty(receiver)) {
            return receiver;
        }
        MessageProcessingLogPart mplRoot = mplPart.getRoot();
        if (overwrite) {
            // update receiver-id
            mplRoot.put(TypedMessageProcessingLogKeys.TK_RECEIVER_ID, receiver);
            // reset / set receiver-id list to exactly this single receiver
            mplRoot.put(TypedMessageProcessingLogKeys.TK_RECEIVER_IDS, Collections.synchronizedSet(new HashSet<String>(Collections.singleton(receiver))));
        } else {
            // only update receiver-id if not set
            setIfUnset(mplRoot, TypedMessageProcessingLogKeys.TK_RECEIVER_ID, receiver);

            // update list with receivers at root mpl
            if (mplRoot.get(TypedMessageProcessingLogKeys.TK_RECEIVER_IDS).add(receiver)) {
                mplRoot.markChanged();
            }
        }
        return receiver;
    }

    public static void updateSender(MessageProcessingLogPart mplPart, String sender) {
        // Unlike receivers, the sender is set on the given part, not on its root.
        setIfUnset(mplPart, TypedMessageProcessingLogKeys.TK_SENDER_ID, sender);
    }

    /**
     * @deprecated use {@link #addTraceKey(MessageProcessingLogPart, String)} instead
     */
    @Deprecated
    public static void addTraceId(MessageProcessingLogPart mplPart, Long traceId) {
        List<Long> traceIdList = grantTraceIdList(mplPart);
        traceIdList.add(traceId);
    }

    public static void addTraceKey(MessageProcessingLogPart mplPart, String traceKey) {
        List<String> traceKeyList = grantTraceKeyList(mplPart);
        traceKeyList.add(traceKey);
    }

    private static List<Long> grantTraceIdList(MessageProcessingLogPart mplPart) {
        // Grant traceIdList
        List<Long> traceIdList = mplPart.get(TypedMessageProcessingLogKeys.TK_TRACE_IDS);
        if (traceIdList == null) {
            traceIdList = new ArrayList<Long>();
            mplPart.put(TypedMessageProcessingLogKeys.TK_TRACE_IDS, traceIdList);
        }
        return traceIdList;
    }

    private static List<String> grantTraceKeyList(MessageProcessingLogPart mplPart) {
        // Grant traceKeyList
        List<String> traceKeyList = mplPart.get(TypedMessageProcessingLogKeys.TK_TRACE_KEYS);
        if (traceKeyList == null) {
            traceKeyList = new ArrayList<String>();
            mplPart.put(TypedMessageProcessingLogKeys.TK_TRACE_KEYS, traceKeyList);
        }
        return traceKeyList;
    }

    public static void setModelStepId(MessageProcessingLogPart mplPart, String modelStepId) {
        mplPart.put(TypedMessageProcessingLogKeys.TK_MODEL_STEP_ID, modelStepId);
    }

    public static void addProcessedModelStepId(MessageProcessingLogPart mplPart, String modelStepId) {
        // Counts are kept at the root; nothing is recorded when the root has no map.
        Map<String, Integer> processedModelStepIds = mplPart.getRoot().get(
                TypedMessageProcessingLogKeys.TK_PROCESSED_MODEL_STEPS);

        if (processedModelStepIds != null) {
            Integer occurrences = processedModelStepIds.get(modelStepId);
            if (occurrences == null) {
                // New step ids are added only while the map holds at most 1000 entries, so it can
                // grow to 1001; known ids keep counting.
                if (processedModelStepIds.size() <= 1000) {
                    processedModelStepIds.put(modelStepId, new Integer(1));
                }
            } else {
                processedModelStepIds.put(modelStepId, new Integer(occurrences.intValue() + 1));
            }
        }

    }

    /**
     * Adds the error message of the given model step to the root mpl.<br>
     */
    public static void addErrorInformation(MessageProcessingLogPart mplPart, String modelStepId, String errorMessage) {
        if (!StringTools.hasContent(modelStepId)) {
            return;
        }

        Map<String, String> errorMap = grantErrorMap(mplPart);
        if (errorMessage == null) {
            errorMessage = "";
        }
        // Known step ids always get the newest message; new ids are stored only below 1000
        // entries.
        if (errorMap.containsKey(modelStepId)) {
            // replace existing error message
            errorMap.put(modelStepId, errorMessage);
        } else if (errorMap.size() < 1000) {
            // Only add if it does not bring the number of stored errors per message over the given
            // threshold
            errorMap.put(modelStepId, errorMessage);
        }
    }

    private static Map<String, String> grantErrorMap(MessageProcessingLogPart mplPart) {
        Map<String, String> errorMap = mplPart.getRoot().get(TypedMessageProcessingLogKeys.TK_ERRORS);
        if (errorMap == null) {
            // A concurrent map, since errors are added to the root from several parts.
            errorMap = new ConcurrentHashMap<String, String>();
            mplPart.getRoot().put(TypedMessageProcessingLogKeys.TK_ERRORS, errorMap);
        }
        return errorMap;
    }

    private static void setIfUnset(MessageProcessingLogPart mplPart, TypedMessageProcessingLogKey<String> key,
            String data) {
        // Never overwrites a value with content, and never stores null or empty data.
        if (StringTools.isEmpty(mplPart.get(key)) && StringTools.hasContent(data)) {
            mplPart.put(key, data);
        }
    }

    /**
     * Big-endian: 0x1234 is stored as 0x12, 0x34.
     */
    private static void putShort(byte[] data, int idx, short value) {
        data[idx++] = (byte) (value >> 8);
        data[idx] = (byte) (value);
    }

    /**
     * Keeps only the low 24 bits, big-endian; higher bits are dropped.
     */
    private static void put3LowByteOfInt(byte[] data, int idx, int value) {
        data[idx++] = (byte) (value >> 16);
        data[idx++] = (byte) (value >> 8);
        data[idx] = (byte) (value);
    }

    /**
     * Always writes indexes 0 to 4, so the array needs at least 5 bytes; bits above 40 are
     * dropped.
     */
    private static void put5LowByteOfLong(byte[] data, long value) {
        data[0] = (byte) (value >> 32);
        data[1] = (byte) (value >> 24);
        data[2] = (byte) (value >> 16);
        data[3] = (byte) (value >> 8);
        data[4] = (byte) (value);
    }

    /**
     * 'prefix data' is a 5byte data which fronts the guid/id.<br>
     * first 2 bytes hold the low bytes of the given hash and the next 3 bytes the low bytes of the number of seconds
     * since January 1, 1970 UTC.
     */
    public static byte[] computeScopingPrefix(long baseDate, int hash) {
        // Bytes 0-1 hold the low 16 bits of the hash, bytes 2-4 the low 24 bits of the seconds, so
        // this part of the time repeats about every 194 days.
        byte[] prefix = new byte[5];
        putShort(prefix, 0, (short) hash);
        put3LowByteOfInt(prefix, 2, (int) (baseDate / 1000L));
        return prefix;
    }

    /**
     * 5 bytes: low bytes of the number of seconds since January 1, 1970 UTC
     */
    public static byte[] computeScopingPrefix(long baseDate) {
        // 40 bits of seconds, e.g. 1700000000000 ms gives 1700000000 s, written as five big-endian
        // bytes.
        byte[] prefix = new byte[5];
        put5LowByteOfLong(prefix, baseDate / 1000L);
        return prefix;
    }

    public static void reportEvent(MessageProcessingLogPart mplPart, StatusProvider statusProvider,
            MessageStatusEvent event, boolean isExchangeFinalized) {
        // Without a provider nothing is reported and no status is written.
        if (statusProvider == null) {
            return;
        }

        log.trace("reportEvent - Status Provider Object ID: " + System.identityHashCode(statusProvider));
        String mplMessageGuid = mplPart.getRoot().get(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID);
        StatusEngine statusEngine = mplPart.getControlData(TypedMplControlDataKeys.TK_STATUS_ENGINE);

        try {
            MessageStatus oldMessageStatus = statusProvider.getStatus();
            // The old status must be read before the event is applied, or the log would show the
            // new status twice.
            MessageStatus newMessageStatus = statusProvider.reportEvent(event);

            // Without an engine only the part status is updated; the root overall status stays
            // unchanged.
            if (statusEngine != null) {
                final String logInfo = "MPL GUID;{};OldOverallStatus;{};NewOverallStatus;{};OldMessageStatus;{};NewMessageStatus;{};MessageStatusEvent;{};Finalized;{};MplPart Name;{};IFlow Bundle Id;{};Error;{}";

                MessageStatus oldOverallStatus = statusEngine.getStatus();
                // The overall status is computed after the provider has taken the event, so it
                // already includes it.
                MessageStatus newOverallStatus = statusEngine.calculateNewOverallStatus();

                if (log.isDebugEnabled(STATUS_LOG_MARKER)) {
                    log.debug(STATUS_LOG_MARKER, logInfo,
                            mplMessageGuid,
                            oldOverallStatus,
                            newOverallStatus,
                            oldMessageStatus,
                            newMessageStatus,
                            event,
                            isExchangeFinalized,
                            mplPart.get(TypedMessageProcessingLogKeys.TK_NAME),
                            mplPart.getRoot().get(TypedMessageProcessingLogKeys.TK_CONTEXT_NAME),
                            mplPart.get(TypedMessageProcessingLogKeys.TK_ERROR)
                            );
                } else {
                    log.debug(logInfo,
                            mplMessageGuid,
                            oldOverallStatus,
                            newOverallStatus,
                            oldMessageStatus,
                            newMessageStatus,
                            event,
                            isExchangeFinalized,
                            mplPart.get(TypedMessageProcessingLogKeys.TK_NAME),
                            mplPart.getRoot().get(TypedMessageProcessingLogKeys.TK_CONTEXT_NAME),
                            mplPart.get(TypedMessageProcessingLogKeys.TK_ERROR)
                            );
                }

                // Overall status is written before the part status, in the order the method
                // comment above updateMplOverallStatus asks for.
                updateMplOverallStatus(mplPart, newOverallStatus);
            }

            // always set the current message status at the given mpl part
            updateMplStatus(mplPart, event);

        } catch (Exception e) {
            // Failures are logged, not thrown, so callers go on after a failed status calculation.
            log.error("Exception occurred during calculation of new message status: ", e);
        } finally {
            // Removal runs even after an exception, so a finalized provider never stays
            // registered.
            if (isExchangeFinalized && statusEngine != null) {
                // remove status provider of the finalized exchange from status engine
                if (!statusEngine.removeStatusProvider(statusProvider)) {
                    log.warn("StatusProvider {} not found. MPL ID: {})", statusProvider, mplMessageGuid);
                }
            }
        }
    }

    /**
     * Specifically designed to set OverallStatus attribute at mplPart's root mpl
     */
    public static void setOverallStatus(MessageProcessingLogPart mplPart, MessageStatusEvent event) {
        if (mplPart != null) {
            String mplMessageGuid = mplPart.getRoot().get(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID);
            StatusEngine statusEngine = mplPart
                    .getControlData(TypedMplControlDataKeys.TK_STATUS_ENGINE);
            if (statusEngine != null) {
                // A new provider is made for each call and removed again by reportEvent, since
                // finalized is passed as true.
                StatusProvider statusProvider = statusEngine.createStatusProvider();
                log.trace("Setting overall status. Status Provider Object ID: "
                        + System.identityHashCode(statusProvider) + " event: " + event.name());
                reportEvent(mplPart, statusProvider, event, true);
            } else {
                log.warn("StatusEngine is null. MPL ID: {}", mplMessageGuid);
            }
        }
    }

    /**
     * Create and return a new child mpl with the given start time.<br/>
     * Use this instead of {@link MessageProcessingLogPart#createChildMessageProcessingLog()} if you need to set the
     * start time.
     *
     * @param parentMpl
     * @param startTime
     * @return child with specified start time.
     */
    public static MessageProcessingLogPart createChildMpl(MessageProcessingLogPart parentMpl, Date startTime) {
        MessageProcessingLogPart mpl = parentMpl.createChildMessageProcessingLog();
        mpl.setStartTime(startTime);
        return mpl;
    }

    /**
     * Create and return a new mpl for a new branch. Set start time to current system time.
     * 
     * @param parentMpl
     * @return the mpl of the new branch
     */
    public static MessageProcessingLogPart createBranch(MessageProcessingLogPart parentMpl) {
        MessageProcessingLogPart mpl = parentMpl.createBranch();
        mpl.setStartTime(new Date()); // Todo What time is to be used? System or mpl or tp?
        return mpl;
    }

    public static byte[] serialize(List<MessageProcessingLogPart> mplPartList) throws IOException {
        return SerializableTools.serializeToByteArray(mplPartList, true);
    }

    /**
     * Deserializes a list of mpl parts serialized by {@link #serialize(List)}.
     */
    public static List<MessageProcessingLogPart> deserializeList(byte[] data) throws ClassNotFoundException,
    IOException {

        return (List<MessageProcessingLogPart>) SerializableTools.deserializeFromByteArray(data, OIS_CONTEXT);
    }

    private static final Comparator<MessageProcessingLogPart> SORT_BY_COUNT_COMPARATOR = new Comparator<MessageProcessingLogPart>() {

        @Override
        public int compare(MessageProcessingLogPart o1, MessageProcessingLogPart o2) {
            Integer count1 = o1.get(TypedMessageProcessingLogKeys.TK_CHILD_COUNT);
            Integer count2 = o2.get(TypedMessageProcessingLogKeys.TK_CHILD_COUNT);
            // Throws NullPointerException when either part has no child count.
            return count1.compareTo(count2);
        }
    };

    public static Comparator<MessageProcessingLogPart> getSortByCountComparator() {
        return SORT_BY_COUNT_COMPARATOR;
    }

    /**
     * Creates a new activity and adds it to the end of the activity list in the MPL.
     * 
     * @param mplPart
     *            The MPL in which the activity is to be added.
     * @param text
     *            The activity text.
     * @return The created activity.
     */
    public static ActivityType addActivity(MessageProcessingLogPart mplPart, String text) {
        List<ActivityType> activityList = grantActivityList(mplPart);
        ActivityType activity = new ActivityType(text);
        activityList.add(activity);
        return activity;
    }

    /**
     * Retrieves the activity list from the MPL. If no activity list exists, it will be created and added to the MPL.
     * 
     * @param mplPart
     *            The MPL that contains or will contain the activity list.
     * @return The activity list of the MPL.
     */
    private static List<ActivityType> grantActivityList(MessageProcessingLogPart mplPart) {
        List<ActivityType> activityList = mplPart.get(TypedMessageProcessingLogKeys.TK_ACTIVITIES);
        if (activityList == null) {
            activityList = new ArrayList<ActivityType>();
            mplPart.put(TypedMessageProcessingLogKeys.TK_ACTIVITIES, activityList);
        }
        return activityList;
    }

    /**
     * Determines, whether the MPL contains any activities that have not been completed yet.
     * 
     * @param mplPart
     *            The MPL to be checked.
     * @return true, if the MPL contains open activities, otherwise false.
     */
    public static boolean partHasOpenActivities(MessageProcessingLogPart mplPart) {
        // Even this check creates and stores an empty list when none exists.
        List<ActivityType> activityList = grantActivityList(mplPart);
        for (ActivityType currentActivity : activityList) {
            // Stops at the first open activity.
            if (currentActivity.isToBeUpdated())
                return true;
        }
        return false;
    }

    /**
     * Marks the last entry of the activity list.
     * 
     * @param mplPart
     *            The MPL that contains the activity list.
     */
    public static void setLastActivityForModelStep(MessageProcessingLogPart mplPart) {
        List<ActivityType> activityList = grantActivityList(mplPart);
        if (!activityList.isEmpty()) {
            activityList.get(activityList.size() - 1).setLastActivityForModelStep(true);
        }
    }

    /**
     * Retrieves the information, whether the last activity of an MPL is the last activity for its model step.
     * 
     * @param mplPart
     *            The MPL whose last activity is to be checked.
     * @return true, if the last activity is marked as being the last activity for its model step. Otherwise or if there
     *         are no activities at all, false is returned.
     */
    public static boolean containsLastActivityForModelStep(MessageProcessingLogPart mplPart) {
        List<ActivityType> activityList = grantActivityList(mplPart);
        if (!activityList.isEmpty()) {
            return activityList.get(activityList.size() - 1).isLastActivityForModelStep();
        } else {
            log.error(
                    "Attempt to set last activity for MessageProcessingLogPart number {} of root with message guid {} but contains no activities yet. Ignoring issue for now.",
                    mplPart.get(TypedMessageProcessingLogKeys.TK_CHILD_COUNT),
                    mplPart.getRoot().get(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID));
            return false;
        }
    }

    /**
     * Marks the MPL as completed if it contains no open activities.</br> <b>OR</b></br>
     * Marks its last activity as being the last activity for the current model step.
     * <p>
     * Does nothing if the MPL is null or already marked as completed.
     * 
     * @param mplPart
     *            The MPL to be processed.
     */
    public static void completePartOrSetLastActivityForModelStep(MessageProcessingLogPart mplPart) {
        if (mplPart != null && !mplPart.isMarkedAsCompleted()) {
            // A part with open activities stays incomplete; only its last activity is flagged.
            if (!partHasOpenActivities(mplPart)) {
                // mark as "complete"
                mplPart.markAsCompleted();
            } else {
                // set last entry of activity list as last activity for the "model step"
                setLastActivityForModelStep(mplPart);
            }
        }
    }

}
