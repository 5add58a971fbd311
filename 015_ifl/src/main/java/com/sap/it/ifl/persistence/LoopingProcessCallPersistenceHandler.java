/*
 * Maps a looping process-call step to and from a BPMN call activity with standard loop
 * characteristics. On write, the loop keys are taken out of the step's properties and turned into
 * a loop-characteristics element, a loop maximum and a formal-expression condition, after which
 * the base handler persists the rest. On read, getLoopCharacteristics turns those BPMN parts back
 * into the same four keys, which are then merged over the element's stored properties.
 */
package com.sap.it.ifl.persistence;

import com.sap.it.ifl.api.BaseElement;
import com.sap.it.ifl.api.IntegrationFlow;
import com.sap.it.ifl.api.InvalidIFlowContentException;
import com.sap.it.ifl.util.JAXBUtil;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import org.omg.spec.bpmn._20100524.model.Definitions;
import org.omg.spec.bpmn._20100524.model.TBaseElement;
import org.omg.spec.bpmn._20100524.model.TCallActivity;
import org.omg.spec.bpmn._20100524.model.TExpression;
import org.omg.spec.bpmn._20100524.model.TFormalExpression;
import org.omg.spec.bpmn._20100524.model.TLoopCharacteristics;
import org.omg.spec.bpmn._20100524.model.TProcess;
import org.omg.spec.bpmn._20100524.model.TStandardLoopCharacteristics;
import org.omg.spec.bpmn._20100524.model.TSubProcess;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoopingProcessCallPersistenceHandler extends BaseElementPersistenceHandler {

	private static final Logger Log = LoggerFactory.getLogger(LoopingProcessCallPersistenceHandler.class);
	
	private static final String LOOP_CONDITION = "expressionValue";
	private static final String LOOP_MAXIMUM = "loopMaximum";
	/**
	 * These two constants form the element name under which the loop characteristics are
	 * serialized.
	 */
	private static final String NAMESPACE = "http://www.omg.org/spec/BPMN/20100524/MODEL";
	private static final String LOCAL_PART = "standardLoopCharacteristics";
	private static final String LOOP_ID = "loopId";
	private static final String LOOP_CONDITION_ID = "loopConditionId";
	
	@Override
	public void handlePersistence(BaseElement flowStep, TBaseElement tBaseElement, IntegrationFlow iflow,
			Definitions iflowBPMNModel) throws InvalidIFlowContentException {

		if (flowStep != null) {
			Map<String, String> propertiesMap = flowStep.getProperties();
			// The target element is cast to a call activity before any property is checked.
			TCallActivity tCallActivity = (TCallActivity) tBaseElement;
			// Loop characteristics are written only when a loop condition is present; otherwise
			// the call activity's existing loop settings are not changed.
			if (propertiesMap != null && propertiesMap.get(LOOP_CONDITION) != null) {
				// Removing the four loop keys keeps them out of the properties the base handler
				// writes afterwards.
				String loopId = propertiesMap.remove(LOOP_ID);
				String loopConditionId = propertiesMap.remove(LOOP_CONDITION_ID);
				String condition = propertiesMap.remove(LOOP_CONDITION);
				String loopMaximum = propertiesMap.remove(LOOP_MAXIMUM);

				TStandardLoopCharacteristics tStandardLoopChar = new TStandardLoopCharacteristics();
				// A stored loop id is reused. Otherwise a new id "StandardLoopCharacteristics_" +
				// current millis is created and written back to the step, so that later writes
				// keep the same id.
				if (loopId != null) {
					tStandardLoopChar.setId(loopId);
				} else {
					String newLoopId = "StandardLoopCharacteristics_" + System.currentTimeMillis();
					tStandardLoopChar.setId(newLoopId);
					flowStep.setProperty(LOOP_ID, newLoopId);
				}

				// A missing or empty maximum defaults to 1. A non-numeric value makes the
				// BigInteger constructor throw NumberFormatException.
				tStandardLoopChar
						.setLoopMaximum((loopMaximum == null || loopMaximum.isEmpty()) ? BigInteger.ONE : new BigInteger(loopMaximum));

				if (condition != null) {
					TExpression expression = new TFormalExpression();
					// The stored condition id is reused, so the expression id stays stable across
					// saves.
					expression.setId(loopConditionId != null ? loopConditionId : "FormalExpression_" + System.currentTimeMillis());
					expression.getContent().add((condition == null) ? "" : condition);
					tStandardLoopChar.setLoopCondition(expression);
				} else {
					Log.debug("Loop Condition not present");
				}

				// Wraps the loop characteristics in a JAXB element under the BPMN model namespace
				// so it serializes as standardLoopCharacteristics.
				JAXBElement<TStandardLoopCharacteristics> loopChar = new JAXBElement<TStandardLoopCharacteristics>(
						new QName(NAMESPACE, LOCAL_PART), TStandardLoopCharacteristics.class, tStandardLoopChar);
				tCallActivity.setLoopCharacteristics(loopChar);
			}
			super.handlePersistence(flowStep, tCallActivity, iflow, iflowBPMNModel);
		} else {
			Log.debug("FlowStep is null");
		}
	}

	@Override
	public Map<String, String> getPropertiesForBaseElement(TBaseElement tbaseElement, TProcess tProcess) {
		// The loop keys are merged last, so they override any same-named keys among the stored
		// properties.
		Map<String, String> loopCharacteristics = getLoopCharacteristics(tbaseElement);
		Map<String, String> properties = getProperties(JAXBUtil.getPropertiesForElement(tbaseElement));
		properties.putAll(loopCharacteristics);
		return properties;
	}

	@Override
	public Map<String, String> getPropertiesForBaseElement(TBaseElement tbaseElement, TSubProcess tProcess) {
		Map<String, String> loopCharacteristics = getLoopCharacteristics(tbaseElement);
		Map<String, String> properties = getProperties(JAXBUtil.getPropertiesForElement(tbaseElement));
		properties.putAll(loopCharacteristics);
		return properties;
	}

	/**
	 * Returns an empty map unless the element is a call activity with standard loop
	 * characteristics. The loop condition is read from its first content item, a null item gives
	 * "", and the maximum is read as a decimal string, for example 5 gives "5".
	 */
	private Map<String, String> getLoopCharacteristics(TBaseElement tbaseElement) {
		Map<String, String> loopCharacteristics = new HashMap<String, String>();

		if (tbaseElement instanceof TCallActivity) {
			TCallActivity tCallActivity = (TCallActivity) tbaseElement;
			JAXBElement<? extends TLoopCharacteristics> loopChars = tCallActivity.getLoopCharacteristics();
			if (loopChars != null) {

				TLoopCharacteristics tLoopCharacteristics = loopChars.getValue();
				if (tLoopCharacteristics != null && tLoopCharacteristics instanceof TStandardLoopCharacteristics) {
					TStandardLoopCharacteristics standardLoopCharacteristics = (TStandardLoopCharacteristics) tLoopCharacteristics;
					loopCharacteristics.put(LOOP_ID, standardLoopCharacteristics.getId());
					if (standardLoopCharacteristics.getLoopCondition() != null) {
						TExpression loopCondition = standardLoopCharacteristics.getLoopCondition();
						loopCharacteristics.put(LOOP_CONDITION_ID, loopCondition.getId());
						if (loopCondition.getContent() != null && loopCondition.getContent().size() > 0) {
							loopCharacteristics.put(LOOP_CONDITION,
									loopCondition.getContent().get(0) != null ? loopCondition.getContent().get(0).toString() : "");
						}
					}
					if (standardLoopCharacteristics.getLoopMaximum() != null) {
						loopCharacteristics.put(LOOP_MAXIMUM, standardLoopCharacteristics.getLoopMaximum().toString());
					}
				}
			}
		}
		return loopCharacteristics;
	}
}
