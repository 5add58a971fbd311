package com.sap.it.ifl.typed.api;

import com.sap.it.ifl.api.FlowStep;

import java.util.List;
import java.util.Map;

/**
 * Headers and properties share the same four attribute keys but use separate enums, so a header
 * map cannot be passed as a property map.
 */
public interface ContentModifierFlowStep extends FlowStep {

    /**
     * Each header is one map keyed by these attributes. Name, Type, DataType and Value together
     * describe one header entry.
     */
    public enum HeaderAttributes {
        Name, Type, DataType, Value
    };

    public enum PropertyAttributes {
        Name, Type, DataType, Value
    }

    /**
     * Set content modifier headers
     * 
     * Example Input:
     * <ul>
     * <li>headers.add(Map.of(HeaderAttributes.Name, "headerName1", HeaderAttributes.Type, "headerType1", HeaderAttributes.DataType,
     * "headerDataType1", HeaderAttributes.Value, "headerValue1"));</li>
     * </ul>
     * 
     * @param headers List of maps of header attributes Name, Type, DataType, Value
     */
    public void setHeaders(final List<Map<HeaderAttributes, String>> headers);

    /**
     * Set content modifier properties
     * 
     * Example Input:
     * <ul>
     * <li>properties.add(Map.of(PropertyAttributes.Name, "propertyName1", PropertyAttributes.Type, "propType1", PropertyAttributes.DataType, "propDataType1",
     * PropertyAttributes.Value, "propValue1"));</li>
     * </ul>
     * 
     * @param properties List of maps of property attributes Name, Type, DataType, Value
     */
    public void setProperties(final List<Map<PropertyAttributes, String>> properties);
}
