package com.sap.it.op.agent.collector.camel;

import com.sap.it.commons.tools.StringTools;
import com.sap.it.op.agent.trace.TraceWriteService;
import com.sap.it.op.mpl.MessageProcessingLogPart;
import com.sap.it.op.mpl.MessageProcessingLogTools;
import com.sap.it.op.mpl.trace.TraceMessage;

import org.apache.camel.model.ProcessorDefinition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers that derive step ids from Camel definition ids and store trace messages.
 */
public class TraceWriter {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(TraceWriter.class);

	private TraceWriter() {
		// hidden
	}

	/**
	 * Writes the {@link TraceMessage} using the {@link TraceWriteService} and
	 * adds the returned traceKey to the {@link MessageProcessingLogPart}.
	 *
	 * @param messageId
	 * @param processorDefinition
	 * @param mplPart
	 * @param traceMessage
	 * @param traceWriteService
	 * @return The Trace Key obtained by writing using traceWriteService.
	 */

	public static String write(String messageId, ProcessorDefinition<?> processorDefinition,
			MessageProcessingLogPart mplPart, TraceMessage traceMessage,
			TraceWriteService traceWriteService) {

		// Nothing is stored unless the processor id maps to a traceable step. The call fails on a
		// null processorDefinition.
		String stepId = getTracingStepId(processorDefinition.getId());
		if (StringTools.hasContent(stepId)) {
            String traceKey = traceWriteService.store(traceMessage);
            // A missing key is only logged, so tracing never aborts message processing.
            if (StringTools.hasContent(traceKey)) {
      			MessageProcessingLogTools.addTraceKey(mplPart, traceKey);
                LOGGER.info("added trace key - {}", traceKey);
                return traceKey;
            } else {
    			// only log the error, do not throw an exception here
    			LOGGER.error("No traceId returned for mpl_id {} and stepId {}. Was a trace entry written?", messageId, stepId);
            	return null;
            }
        }
		return null;
	}

	/**
	 * Strips the adapter suffix and the part after the last underscore from
	 * the given definitionId.
	 *
	 * @param definitionId
	 * @return The step id, or null if the definitionId has no content.
	 */
	public static String getStepId(String definitionId) {
		// Example: "Step_A_3#x" becomes "Step_A_3" without the suffix, then "Step_A" after cutting
		// at the last underscore. "Step" has no underscore and is returned as-is.
		if (StringTools.hasContent(definitionId)) {
			String camelDefinitionId = getDefinitonIdWithoutAdapterSuffix(definitionId);
			camelDefinitionId = getDefinitionIdWithoutTrailingUnderscore(camelDefinitionId);
			int firstIndex = camelDefinitionId.indexOf("_");
			int lastIndex = camelDefinitionId.lastIndexOf("_");
			if (firstIndex > -1 && lastIndex > firstIndex) {
				String stepId = camelDefinitionId.substring(0, lastIndex);
				LOGGER.debug("Returning substring of camelDefinitionId as stepId");
				return stepId;
			} else {
				LOGGER.debug("Returning cameldDefinitionId as step id");
				return camelDefinitionId;
			}
		}
		return null;
	}

	/**
	 * The millisecond timestamp after "#" is the adapter suffix that
	 * getDefinitonIdWithoutAdapterSuffix strips again.
	 */
	public static String createAdapterApiStepId(String adapterStepDefinitionId) {
		return adapterStepDefinitionId + "#" + System.currentTimeMillis();
	}

	/**
	 * For the given definitionId such as a camel route id or a transformation
	 * in a camel route, returns a tracable step id, else returns null for
	 * definitions which should not be traced.
	 *
	 * @param definitionId
	 *            The id from the {@link ProcessorDefinition} object
	 * @return The corresponding step Id for the given definitionId.
	 */
	public static String getTracingStepId(String definitionId) {
		if (StringTools.hasContent(definitionId)) {
			String camelDefinitionId = getDefinitonIdWithoutAdapterSuffix(definitionId);
			camelDefinitionId = getDefinitionIdWithoutTrailingUnderscore(camelDefinitionId);
			int firstIndex = camelDefinitionId.indexOf("_");
			int lastIndex = camelDefinitionId.lastIndexOf("_");
			// Ids without any underscore return null here, whereas getStepId returns them
			// unchanged. That is what excludes them from tracing.
			if (firstIndex > -1) {
				if (lastIndex > firstIndex) {
					String stepId = camelDefinitionId.substring(0, lastIndex);
					LOGGER.debug("Return substring of camelDefinitionId as tracingStepId");
					return stepId;
				} else if (lastIndex >= firstIndex) {
					LOGGER.debug("Return camelDefinitionId as tracingStepId");
					return camelDefinitionId;
				}
			}
		}
		return null;
	}

	private static String getDefinitonIdWithoutAdapterSuffix(
			String definitionId) {
		// This cuts at the last "#", so "a#b#c" becomes "a#b".
		int hashmarkIndex = definitionId.lastIndexOf("#");
		if (hashmarkIndex > -1) {
			return definitionId.substring(0, hashmarkIndex);
		}
		return definitionId;
	}

	private static String getDefinitionIdWithoutTrailingUnderscore(
			String definitionId) {
		if (definitionId.endsWith("_")) {
			// Only the underscore is cut: "Step_A_" becomes "Step_A", and "_" alone becomes "".
			return definitionId.substring(0, definitionId.length() - 1);
		}
		return definitionId;
	}
}
