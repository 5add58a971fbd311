/*
 * Flattens a flow step's "auth.certificates" table into numbered subject/issuer properties when
 * persisting, and rebuilds that table from them when reading back. handlePersistence replaces the
 * step's properties with a new map. That map drops "ifl:type", turns each certificate row into
 * "subjectN"/"issuerN" entries and copies every other property, and then the base handler runs.
 * getPropertiesForBaseElement reverses this on the map the base class returns. Each "subjectN" key
 * and its matching "issuerN" become one row with subjectDN and issuerDN, and the table is
 * serialized back under "auth.certificates".
 */
package com.sap.it.ifl.persistence;

import com.sap.it.ifl.api.AttributeTable;
import com.sap.it.ifl.api.BaseElement;
import com.sap.it.ifl.api.IntegrationFlow;
import com.sap.it.ifl.api.InvalidIFlowContentException;
import com.sap.it.ifl.impl.BaseElementImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.omg.spec.bpmn._20100524.model.Definitions;
import org.omg.spec.bpmn._20100524.model.TBaseElement;
import org.omg.spec.bpmn._20100524.model.TProcess;

/*
 * This Handler is to Map the Generic table to Certificates table
 */
public class SystemPersistenceHandler extends BaseElementPersistenceHandler {

	/**
	 * Row position sets the suffix: the first row becomes subject0/issuer0, the second
	 * subject1/issuer1, and so on. A null flowStep skips the rewrite but still reaches the base
	 * handler.
	 */
	@Override
	public void handlePersistence(BaseElement flowStep, TBaseElement tBaseElement, IntegrationFlow iflow, Definitions iflowBPMNModel) throws InvalidIFlowContentException {
		if (flowStep != null) {
			Map<String,String> systemProperties=new HashMap<>();
			Map<String, String> properties = flowStep.getProperties();
			Set<Map.Entry<String, String>> entrySet = properties.entrySet();
			for (Map.Entry<String,String> entry:entrySet) {
				if (entry != null) {
					// The key match ignores case, but the table is then fetched under the exact
					// lower-case name.
					if ("auth.certificates".equalsIgnoreCase(entry.getKey())) {
						AttributeTable tableProperty = flowStep.getTableProperty("auth.certificates");
					     List<Map<String,String>> tableRows = tableProperty.getTableRows();
					     int count=0;
						  for(Map<String,String>map:tableRows) {
								String subjectValue = map.get("subjectDN");
								String issuerValue = map.get("issuerDN");
							      systemProperties.put("subject".trim()+count,subjectValue);
							      systemProperties.put("issuer".trim()+count, issuerValue);
							      count++;
							   }
						    // The serialized table value itself is not copied, so only the
						    // numbered entries stand in for it.
						    continue;
					      }
					else if ("ifl:type".equals(entry.getKey())) {
						continue;
					}else {
						  systemProperties.put(entry.getKey(),entry.getValue());
						 }
				  }
			   }
			  // The flattened map is set before the base handler is called with the same flowStep.
			  flowStep.setProperties(systemProperties,BaseElement.MODE.OVERWRITE );
		    }
			super.handlePersistence(flowStep, tBaseElement, iflow, iflowBPMNModel);
	  }

	/**
	 * Example: {subject0=CN=A, issuer0=CN=B, name=x} yields name=x plus auth.certificates holding
	 * one row with subjectDN=CN=A and issuerDN=CN=B. A subject with no matching issuer gets a null
	 * issuerDN, and issuer keys are never copied on their own.
	 */
	@Override
	public Map<String, String> getPropertiesForBaseElement(TBaseElement tbaseElement, TProcess tProcess) {
		 Map<String,String> systemProperties=new HashMap<>();
		 Map<String, String> propertiesForBaseElement = super.getPropertiesForBaseElement(tbaseElement, tProcess);
		 Set<Map.Entry<String, String>> entrySet = propertiesForBaseElement.entrySet();
		 AttributeTable certificatesTable= new AttributeTable();
		 for(Map.Entry<String,String>entry:entrySet) {
		  if (entry!=null && entry.getKey()!=null) {
			  if(entry.getKey().startsWith("subject")) {
				 // The suffix is whatever follows "subject", so a key named just "subject" pairs
				 // with "issuer".
				 String indexCount=entry.getKey().substring("subject".length());
				 String subjectValue = entry.getValue();
				 String issuerValue = propertiesForBaseElement.get("issuer"+indexCount);
				   Map<String, String> tableRow = new HashMap<String,String>();
				   tableRow.put("subjectDN", subjectValue);
				   tableRow.put("issuerDN", issuerValue);
				   certificatesTable.addTableRow(tableRow);
				  }
			  else if(entry.getKey().startsWith("issuer")) {
				  continue;
			  }
			  else {
				  systemProperties.put(entry.getKey(), entry.getValue());
			  }
		  }
		}
		 String certificatesTableString = BaseElementImpl.serializeTable(certificatesTable);
		 // This key is written even when no subject entries exist, and then holds the serialized
		 // empty table.
		 systemProperties.put("auth.certificates", certificatesTableString);
		return systemProperties;
	  }
   }
