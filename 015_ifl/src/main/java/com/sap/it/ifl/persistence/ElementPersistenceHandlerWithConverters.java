package com.sap.it.ifl.persistence;

import com.sap.it.ifl.api.BaseElement;
import com.sap.it.ifl.api.IntegrationFlow;
import com.sap.it.ifl.api.InvalidIFlowContentException;
import com.sap.it.ifl.converter.IIFlowPropertyConverter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.omg.spec.bpmn._20100524.model.Definitions;
import org.omg.spec.bpmn._20100524.model.TBaseElement;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElementPersistenceHandlerWithConverters extends BaseElementPersistenceHandler {
	
	private static final Logger Log = LoggerFactory.getLogger(ElementPersistenceHandlerWithConverters.class);
	
	/**
	 * The order of the converter implementations matters:
	 * (1) First the properties are converted with the iflow table converters in natural order which modifies the properties and 
	 *     creates a new table for instance:
	 *     {"test.param1":"value", "test.param2":"value", "test.param3":"value"} => 
	 *     {"table1":[{"param1":"value"}, {"param2":"value"}, {"param3":"value"}]}
	 * (2) In the step 2 the iflow table is modified by adding or removing properties
	 *     {"table1":[{"param1":"value"}, {"param2":"value"}, {"param3":"value"}]} =>
	 *     {"table1":[{"param1":"value"}, {"param2":"value"}, {"param33":"value"}, {"param5":"value"}]} 
	 * (3) At the last step for persisting the modified properties the iflow table converters are applied starting with the last 
	 *     converter, which modifies the properties to be able to persist them. For instance:
	 *     {"table1":[{"param1":"value"}, {"param2":"value"}, {"param33":"value"}, {"param5":"value"}]} =>
	 *     {"param1":"value", "param2":"value", "param33":"value", "param5":"value"}
	 */
	protected LinkedList<IIFlowPropertyConverter> iflowTableConverters = new LinkedList<IIFlowPropertyConverter>();
	
	@Override
	public void handlePersistence(BaseElement flowStep, TBaseElement tBaseElement, IntegrationFlow iflow, Definitions iflowBPMNModel) throws InvalidIFlowContentException { 
		
		if(null!=flowStep){
			Map<String, String> properties = flowStep.getProperties();
			if(null!=properties){
				// The converters run in reverse before the base class writes the properties; any
				// converter failure propagates to the caller.
				properties = applyConvertersFromModel(properties);
				flowStep.setProperties(properties, BaseElement.MODE.OVERWRITE);
			}
		}
		
		super.handlePersistence(flowStep, tBaseElement, iflow, iflowBPMNModel);
	}
	
	/* 
	 *  This method will be overriding to handle table properties separately;
	 *  properties condensed into single key value pairs are inflated
	 *  into table data structures again by the converters.
	 *  If a converter fails, the unconverted properties are returned.
	 */
	@Override
	public Map<String, String> getProperties( Map<String, String> properties  ){
		try {
			// Applies the converters in list order
			properties = applyConvertersToModel(properties);
		} catch (InvalidIFlowContentException e) {
			Log.error(e.getMessage(), e);
		}
		return properties;
	}
	
	protected Map<String, String> applyConvertersToModel(Map<String, String> properties) throws InvalidIFlowContentException{
		if(null!=properties){
			Iterator<IIFlowPropertyConverter> iter = iflowTableConverters.iterator();
			while (iter.hasNext()) {
				// Each converter receives the previous converter's output; a null result is passed
				// on to the next converter as is.
				properties = iter.next().toModel(properties);
			}
		}
		return properties ;
	}
	
	protected Map<String, String> applyConvertersFromModel(Map<String, String> properties) throws InvalidIFlowContentException{
		if(null!=properties){
			Iterator<IIFlowPropertyConverter> iter = iflowTableConverters.descendingIterator();
			while (iter.hasNext()) {
				properties = iter.next().fromModel(properties);
			}
		}
		return properties;
	}
	
}
