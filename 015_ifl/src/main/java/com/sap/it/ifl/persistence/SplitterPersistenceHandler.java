/*
 * Prepares a splitter step for saving and then hands it to the base handler. It derives splitType
 * from the step's flavor and forces activityType to Splitter. It also rewrites 0/1 flags as
 * false/true and aligns the two split expression fields. On read, getProperties only sets the name
 * of EDI splitters.
 */
package com.sap.it.ifl.persistence;

import com.sap.it.ifl.api.BaseElement;
import com.sap.it.ifl.api.IntegrationFlow;
import com.sap.it.ifl.api.InvalidIFlowContentException;
import com.sap.it.ifl.util.BPMNUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.omg.spec.bpmn._20100524.model.Definitions;
import org.omg.spec.bpmn._20100524.model.TBaseElement;

/**
 * Persistence handler for Splitter shape
 *
 * Persists the property splitType derived from the flavor of the flow step.
 */
public class SplitterPersistenceHandler extends BaseElementPersistenceHandler {

	/**
	 * Keys whose values adaptBooleanValues rewrites from 0 and 1 to false and true; keys the step
	 * lacks are skipped.
	 */
	public static final List<String> splitterBooleanTypeAttributes =
			Arrays.asList(	"Streaming", "ParallelProcessing", "StopOnExecution",
			"PK7_WrapContent", "PK7_Payload", "PK7_Base64_Payload", "PK7_Base64_SIG");


	@Override
	public void handlePersistence(BaseElement flowStep, TBaseElement tBaseElement,
			IntegrationFlow iflow, Definitions iflowBPMNModel)
			throws InvalidIFlowContentException {

		if (flowStep != null) {
			String splitterType = BPMNUtil.getSplitterTypeFromFlavor(flowStep.getProperties());
			flowStep.setProperty("splitType", splitterType);
			// The concrete flavor stays in splitType, which the factory's sub activity map gives
			// as the key for Splitter.
			flowStep.setProperty("activityType", "Splitter");

			PersistenceUtil.adaptBooleanValues(flowStep, splitterBooleanTypeAttributes);

			if ("Camel".equals(splitterType) || "IteratingSplitter".equals(splitterType)) {
				// Keep tokenValue and splitExprValue in sync, preferring the field
				// that matches the expression type
				String tokenValue = flowStep.getProperty("tokenValue");
				String splitExprValue = flowStep.getProperty("splitExprValue");

				// For Token, tokenValue wins: with tokenValue "," and no splitExprValue,
				// splitExprValue becomes ","; for XPath, splitExprValue wins; any other exprType
				// leaves both fields as they are.
				if ("Token".equals(flowStep.getProperty("exprType"))) {
					if (tokenValue != null) {
						flowStep.setProperty("splitExprValue", tokenValue);
					} else if (splitExprValue != null) {
						flowStep.setProperty("tokenValue", splitExprValue);
					}
				} else if (("XPath").equals(flowStep.getProperty("exprType"))) {
					if (splitExprValue != null) {
						flowStep.setProperty("tokenValue", splitExprValue);
					} else if (tokenValue != null) {
						flowStep.setProperty("splitExprValue", tokenValue);
					}
				}
			}
		}

		// Reached even when flowStep is null.
		super.handlePersistence(flowStep, tBaseElement, iflow, iflowBPMNModel);
	}

	/**
	 * Sets the name of an EDI splitter from its activity name, or a default name if none is set
	 */
	@Override
	public Map<String, String> getProperties(Map<String, String> properties) {

		String splitType = properties.get("splitType");
		if ("EDISplitter".equals(splitType)) {

			String activityName = properties.get("activityName");
			String name = properties.get("name");
			// An activityName replaces any existing name; the default EDI Splitter is set only
			// when both are absent.
			if (activityName != null) {
				properties.put("name", activityName);
				name = activityName;
			} else {
				if (name == null) {
					properties.put("name", "EDI Splitter");
				}
			}
		}

		return properties;
	}
}
