/*
 * Converts iflow property maps from their stored file form to the model form and back.
 */
package com.sap.it.ifl.converter;

import com.sap.it.ifl.api.InvalidIFlowContentException;

import java.util.Map;

public interface IIFlowPropertyConverter {
	public Map<String, String> toModel(Map<String, String> iflwFileProperties) throws InvalidIFlowContentException;
	public Map<String, String> fromModel(Map<String, String> modelProperties) throws InvalidIFlowContentException;
}
