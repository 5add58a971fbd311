package com.sap.it.ifl.converter;

import com.sap.it.ifl.api.InvalidIFlowContentException;
import com.sap.it.spc.jaxb.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines transformation to be done
 * from iflw property to model property
 * 
 * If persistedPropertyKey is seen during conversion,
 * map the entry of persistedPropertyKey to modelPropertyKey and
 * make the value contained within a <cell> enclosed within a <row> element (for table)
 * 
 *
 */
public class SingleToTableConverter implements IIFlowPropertyConverter{
	
	
	private String persistedPropertyKey = null;
	private String modelPropertyKey = null;
	
	public SingleToTableConverter(String persistedPropKey,String modelPropKey){
		this.persistedPropertyKey = persistedPropKey;
		this.modelPropertyKey = modelPropKey;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.sap.it.ifl.converter.IIFlowPropertyConverter#toModel(java.util.Map)
	 */
	
	public Map<String, String> toModel(
            Map<String, String> iflwFileProperties)
            throws InvalidIFlowContentException {
               
    	// Keys not matched are copied unchanged, null values included, into a new map; the input
    	// map is never modified.
    	Map<String,String> transformedProperties = new HashMap<String,String>();
    	
    	for(Map.Entry<String,String> entry: iflwFileProperties.entrySet()){
    		
    		// The conversion is skipped when the input already holds modelPropertyKey, so an
    		// existing model value is never overwritten; the persisted entry is then copied
    		// through as is.
    		if(entry.getKey() !=null && entry.getKey().equals(persistedPropertyKey)
    				&& !iflwFileProperties.containsKey(modelPropertyKey)){
    			
    			// Null or blank values are passed through untrimmed, not wrapped, so "  " stays "
    			// " rather than becoming an empty cell.
    			if(null == entry.getValue() || entry.getValue().trim().isEmpty()){
    				transformedProperties.put(modelPropertyKey, entry.getValue());
    			}
    			else{
    				/*construct a <row><cell>value</cell></row>*/
    				String serializedTable = serializeRowCellTable(entry.getValue().trim());
    				transformedProperties.put(modelPropertyKey, serializedTable);
    			}
    			// The persisted key is dropped from the result; only modelPropertyKey carries its
    			// value.
    			continue;
			}
			//in all other cases, just copy the properties                   
			transformedProperties.put(entry.getKey(), entry.getValue());
    			
    	}
    	return transformedProperties;
            
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.it.ifl.converter.IIFlowPropertyConverter#fromModel(java.util.Map)
	 */
	
	public Map<String, String> fromModel(Map<String, String> modelProperties)
       throws InvalidIFlowContentException{
		
		/*
		 * retain back to columns/ table as read.
		 * do nothing
		 */
		
		return modelProperties;
	}
	
    /**
     * Method to serialize a single value into xml
     * 
     * @param singleValue
     *            - single value column
     * @return serialized xml
     */
    protected String serializeRowCellTable(String singleValue){
    	StringBuilder builder = new StringBuilder();
    	
    	// Null input yields an empty string. The cell has no id attribute, unlike tables written
    	// by BaseElementImpl.serializeTable; for "a<b" this gives <row><cell>a&lt;b</cell></row>.
    	if (null != singleValue) {
            builder.append("<row>");

            builder.append("<cell>");
            builder.append(StringUtil.escapeXMLChars(singleValue));
            builder.append("</cell>");

            builder.append("</row>");
        }
    	
    	return builder.toString();
        
    }


}
