package com.sap.it.op.agent.archiving.utils;

import com.sap.it.op.agent.mpl.ArchivingConfiguration;
import com.sap.it.op.agent.spi.mpl.TypedAgentMplKeys;
import com.sap.it.op.mpl.MessageProcessingLogPart;

/**
 * Reads the archiving settings that travel with an MPL.
 */
public final class ArchivingUtils {

	private ArchivingUtils() {}

	/** Whether the given root carries the configuration it was created with. */
	public static boolean hasRootPartConfiguration(MessageProcessingLogPart root) {
		// Checks the given part itself; for an arbitrary part use hasPartConfiguration, which goes
		// to the root first.
		return root != null && root.getControlData(TypedAgentMplKeys.TK_CONFIGURATION) != null;
	}

	/** Whether the root of the given part carries its configuration. */
	public static boolean hasPartConfiguration(MessageProcessingLogPart part) {
		return part != null && hasRootPartConfiguration(part.getRoot());
	}

	public static boolean isSenderMessageRecordingActive(ArchivingConfiguration archivingConfig) {
		// A null configuration counts as recording switched off, for senders here and receivers
		// below.
		return archivingConfig != null && archivingConfig.isArchiveSenderMessagesActive();
	}

	public static boolean isReceiverMessageRecordingActive(ArchivingConfiguration archivingConfig) {
		return archivingConfig != null && archivingConfig.isArchiveReceiverMessagesActive();
	}
}
