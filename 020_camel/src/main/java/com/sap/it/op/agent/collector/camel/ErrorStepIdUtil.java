package com.sap.it.op.agent.collector.camel;

import com.sap.it.op.agent.collector.camel.util.impl.MonitoringPropertiesTools;
import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;

import org.apache.camel.Exchange;
import org.apache.camel.Message;

public class ErrorStepIdUtil {

    /**
     * Updates the model step ID monitoring property for
     * the passed exchange. The step ID is calculated by one of the following:
     * <UL>
     *  <LI>Passed model step ID is not null: that step ID is simply taken.</LI>
     *  <LI>If the passed step ID is null: we use the old step ID if such exists</LI>
     *  <LI>If the passed step ID is null and no old step ID exists: use the model step ID of the "from"
     *      endpoint.</LI>
     * </UL>
     * 
     * @param exchange	Camel exchange
     * @param modelStepId model step ID
     * @return calculated model step ID
     */
    public static String updateModelStepId(Exchange exchange, String modelStepId) {
        if (modelStepId != null) {
            // update model step id property:
            MonitoringPropertiesTools.setProperty(exchange, TypedMessageProcessingLogKeys.TK_MODEL_STEP_ID,
                    modelStepId);
        } else {
            // read existing step id property which was defined by a step before
            modelStepId = MonitoringPropertiesTools.getProperty(exchange, TypedMessageProcessingLogKeys.TK_MODEL_STEP_ID);
            if (modelStepId == null) {
                // there was no step before: use global model step id:
                modelStepId = TraceWriter.getTracingStepId(
                        MplUtil.getInstance().getDefinitionIdOfFromEndpointByRouteId(exchange));
            }
            // finally set step id property
            if (modelStepId != null) {
                MonitoringPropertiesTools.setProperty(exchange, TypedMessageProcessingLogKeys.TK_MODEL_STEP_ID,
                        modelStepId);
			}
        }

        return modelStepId;
    }

    /**
     * Updates the error step ID if the passed exchange's route failed. That is,
     * a failed exchange's current model step ID is taken as error step ID.
     * 
     * @param exchange Camel exchange
     */
    public static void updateErrorStepId(Exchange exchange) {
        if (exchange.isFailed()) {
            // only set on failure
            String modelStepId = MonitoringPropertiesTools.getProperty(exchange, TypedMessageProcessingLogKeys.TK_MODEL_STEP_ID);
            if (modelStepId != null) {
                exchange.setProperty("SAP_ErrorModelStepID", modelStepId);
            }
        }
    }

    /**
     * Removes the header "SAPProperty_SAP_ErrorModelStepID" from a message.
     * 
     * @param message given message
     */
    public static void removeErrorStepIdHeader(Message message) {
        message.removeHeader("SAPProperty_SAP_ErrorModelStepID");
    }
}
