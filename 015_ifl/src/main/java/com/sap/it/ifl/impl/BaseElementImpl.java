/*
 * Base of the model elements: an id, a name, a BPMN type, a string property map and a separate map
 * of arbitrary objects. Tables are stored as ordinary properties by turning rows into <row><cell
 * id='key'>value</cell></row> text, and are read back by wrapping that text in one root element
 * and walking it with DOM. Equality and hashing depend only on runtime class and id.
 */
package com.sap.it.ifl.impl;

import com.sap.it.ifl.api.AttributeTable;
import com.sap.it.ifl.api.BaseElement;
import com.sap.it.ifl.util.XMLUtil;
import com.sap.it.spc.jaxb.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This base implementation for all flow elements, sub process and pools, participants etc
 */
public class BaseElementImpl extends AdaptableImpl implements BaseElement  {

	private final static String UTF_8 = "UTF-8";
	
	private final static Logger Log = LoggerFactory.getLogger(BaseElementImpl.class);
			
	/**
	 * Returned as is by getProperties, so changes made by callers show up here.
	 */
	private Map<String, String> baseElementProperties = new HashMap<String, String>();
	
	private String name = "";
	
	private String id = "";

	private String bpmnType="";

	/**
	 * Object data kept beside the properties; it never enters the property map or table
	 * serialization.
	 */
	private HashMap<String,Object> dataCollection = new HashMap<String,Object>();
	
	public BaseElementImpl(String id){
		this.id = id;
	}
	
	public String getName() {	
		return name;
	}

	public Map<String, String> getProperties() {		
		return baseElementProperties;
	}

	public String getProperty(String key) {
		return baseElementProperties.get(key);
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/*
	 * OVERWRITE replaces the whole property map with the given one;
	 * any other mode (null defaults to APPEND_UPDATE) merges the given entries.
	 */
	public void setProperties(Map<String, String> propertiesMap,MODE mode) { 
		
		// A null mode is treated as a merge.
		if(mode == null){
			mode = MODE.APPEND_UPDATE;
		}
		
		// OVERWRITE adopts the given map without copying; the old map is cleared first so holders
		// of it see it empty, but not when the same map is passed, which would wipe the data being
		// kept.
		if(mode.equals(MODE.OVERWRITE)){
			if(propertiesMap != baseElementProperties){
				baseElementProperties.clear();
			}
			baseElementProperties = propertiesMap;
		}else{
			// Merge mode requires a map; entries present in it overwrite keys already held.
			if(propertiesMap == null){
				throw new IllegalArgumentException("Null Property map passed to method");
			}
			
			for(Map.Entry<String,String> entry : propertiesMap.entrySet()){
				baseElementProperties.put(entry.getKey(), entry.getValue());
			}
			
		}	
		
	}

	public void setProperty(String key, String value) {
		baseElementProperties.put(key, value);
	}
	
	/* (non-Javadoc)
	 * @see com.sap.it.ifl.api.BaseElement#getId()
	 */
	public String getId() {		
		return id;
	}

    public void setId(String id) {
		this.id = id;
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.it.ifl.api.BaseElement#setTableProperty(java.lang.String, com.sap.it.ifl.api.AttributeTable)
	 */
	@Override
	public void setTableProperty(String key, AttributeTable tableValue) {
		
		//serialize table into a string and store it as a property
		String tableValueString = serializeTable(tableValue);
		baseElementProperties.put(key, tableValueString);
		
		
	}
	
	/**
	 * Rows and cells follow list and map iteration order; a null table gives "". Cell ids are
	 * written as given and only values are escaped: row {A=1<2} gives <row><cell
	 * id='A'>1&lt;2</cell></row>.
	 */
	public static String serializeTable(AttributeTable tableValue){
		StringBuilder builder = new StringBuilder();

        // Look through the above map and build an xml
        // which looks like this.

        //<row>
        //        <cell id='ID'>Value</cell>
        //        <cell id='ID'>Value</cell>
        //</row>
        //<row>
        //        <cell id='myId'>myValue</cell>
        //        <cell id='myId'>myValue</cell>
        //</row>

        if (null != tableValue) {

            List<Map<String, String>> tableRows = tableValue.getTableRows();

            for (Map<String, String> row : tableRows) {

                Set<Map.Entry<String, String>> entrySet = row.entrySet();

                builder.append("<row>");
                for (Map.Entry<String, String> cell : entrySet) {
                    builder.append("<cell id='" + cell.getKey() + "'>");
                    builder.append(StringUtil.escapeXMLChars(cell.getValue()));
                    builder.append("</cell>");
                }
                builder.append("</row>");
            }
        }
        return builder.toString();
        
	}
	
	
	/**
	 * A null key or an absent property gives null, as does text that deserializeTable cannot
	 * parse.
	 */
	public AttributeTable getTableProperty(String key){
		if(key !=null){
			String propertyValue = getProperty(key);
			if(propertyValue == null){
				return null;
			}
			return deserializeTable(propertyValue);
		}
		
		return null;
	}
	
	public static AttributeTable deserializeTable(String value){
		try {
			// The stored text is a run of <row> elements with no single root, which XML needs; the
			// wrapper supplies one.
			String xml = "<dummy>"+value+"</dummy>"; //Add a dummy parent, so you can use doc.getDocumentElement()
			DocumentBuilder builder = XMLUtil.newDocumentBuilder();
			// Encoded as UTF-8 so the parser reads the same characters that were serialized.
			Document document = builder.parse(new ByteArrayInputStream(xml.getBytes(UTF_8)));
			Element root = document.getDocumentElement();
			NodeList nodeList = root.getChildNodes();
			
			
			AttributeTable table = new AttributeTable();
		
			if(nodeList != null){
				for(int i=0;i < nodeList.getLength();i++){
					Node node = nodeList.item(i);
					// Text nodes between rows are skipped by this check.
					if(node instanceof Element){
						Element rowEl = (Element)node;
						NodeList cellEls = rowEl.getChildNodes();
						if(cellEls != null) {
							Map<String,String> row = new HashMap<String,String>();
							
							for(int j=0;j<cellEls.getLength();j++){
								// Every child of a row is cast to Element, so rows must hold only
								// cell elements with no text between them, as serializeTable
								// writes; otherwise the cast fails and the catch below returns
								// null.
								Element cellEl = (Element) cellEls.item(j);
								String id = cellEl.getAttribute("id");
								// DOM returns "" for a missing attribute, so a cell without id is
								// stored under the empty key.
								if(id != null){
									row.put(id, cellEl.getTextContent());
								}	
							}
							
							table.addTableRow(row);
						
						}
					}
					
				}
			}
			
			
			return table;
			
			
		} catch (Exception e) {
			// Any parse or cast error is logged and ends with null.
			Log.error(e.getMessage(), e);
		}
		
		return null;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hash uses only the id; since setId can change it, an element must not be renamed while
		// it sits in a hash-based set or map.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison: a FlowStepImpl and a SubProcessImpl sharing an id are not equal.
		if (getClass() != obj.getClass())
			return false;
		BaseElementImpl other = (BaseElementImpl) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
	
	public void setBpmnType(String bpmnType){
		this.bpmnType = bpmnType;
	}
	
	public String getBPMNType(){
		return bpmnType;
	}

	public void setData(String key, Object data) {
		dataCollection.put(key, data);
		
	}

	public Object getData(String key) {
		return dataCollection.get(key);
	}
	
}
