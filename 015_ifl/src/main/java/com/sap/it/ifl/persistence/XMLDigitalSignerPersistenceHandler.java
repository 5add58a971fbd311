/*
 * Handles an XML signer step in two ways. It registers row/cell converters for nine table
 * properties, and it translates between a single keyInfoContent choice and four keyInfoHas...
 * boolean flags. applyConvertersToModel splits keyInfoContent into the four flags before the
 * inherited converters run. applyConvertersFromModel folds the flags back into one keyInfoContent
 * value, also before delegating. Both directions use XmlDigitalSignerKeyInfoContent for the
 * mapping and edit the passed map in place.
 */
package com.sap.it.ifl.persistence;

import com.sap.it.ifl.api.InvalidIFlowContentException;
import com.sap.it.ifl.converter.RowCellTablePropertyConverter;

import java.util.Map;

public class XMLDigitalSignerPersistenceHandler  
extends ElementPersistenceHandlerWithConverters {

	public XMLDigitalSignerPersistenceHandler() {
		super();
		iflowTableConverters.add(new RowCellTablePropertyConverter("xpathToIdAttribute", new String[]{ "xpathToIdField" }));
		iflowTableConverters.add(new RowCellTablePropertyConverter("xadesCertificateUri", new String[]{ "xadesCertUriField" }));
		// This table has three columns; every other table registered here has one.
		iflowTableConverters.add(new RowCellTablePropertyConverter("xadesSignerRoleCertifiedRoles", new String[]{ "xadesSignerRoleAttr", "xadesSignerRoleEncoding", "xadesSignerRoleID"}));
		iflowTableConverters.add(new RowCellTablePropertyConverter("xadesSignerRoleClaimedRoles", new String[]{ "xadesSignerRoleClaimedRoleField"}));
		iflowTableConverters.add(new RowCellTablePropertyConverter("xadesIdentifierDocumentationReference", new String[]{"xadesIdentifierDocumentationRefField"}));
		iflowTableConverters.add(new RowCellTablePropertyConverter("commitmentDocumentationReferenceTable", new String[]{"commitmentDocumentationReferenceField"}));
		iflowTableConverters.add(new RowCellTablePropertyConverter("commitmentQualifierTable", new String[]{"commitmentQualifierField"}));
		iflowTableConverters.add(new RowCellTablePropertyConverter("xadesDocumentationReferenceTab", new String[]{"xadesDocumentationReferenceField"}));
		iflowTableConverters.add(new RowCellTablePropertyConverter("xadesPolicyQualifierTab", new String[]{"xadesPolicyQualifierField"}));		
	}

	@Override
	protected Map<String, String> applyConvertersToModel(Map<String, String> properties)
			throws InvalidIFlowContentException {
		  if (null != properties) {
			   properties = convertKeyInfoContentToModel(properties);
		    }
		return super.applyConvertersToModel(properties);
	   }
	
	@Override
	protected Map<String, String> applyConvertersFromModel(Map<String, String> properties)
			throws InvalidIFlowContentException {
		 if (null != properties) {
			 properties = convertKeyInfoContentFromModel(properties);
		   }
		return super.applyConvertersFromModel(properties);
	 }
	
	/**
	 * A missing keyInfoContent is treated as the empty string, which matches no known name. The
	 * flags then come out as chain=true and the other three false. Example:
	 * "X509CertificateAndKeyValue" (index 5) gives chain false, certificate true, issuer false,
	 * key value true.
	 */
	private Map<String, String>convertKeyInfoContentToModel(Map<String, String> properties) throws InvalidIFlowContentException{
		  if (null != properties) {
				String keyInfoContent = "";
				if (properties.containsKey("keyInfoContent")) {
					keyInfoContent = properties.get("keyInfoContent");
					// The source key is removed so that only the four flags reach the inherited
					// converters.
					properties.remove("keyInfoContent");
				}
				properties.put("keyInfoHasX509CertChain", XmlDigitalSignerKeyInfoContent.getX509CertificateChain(keyInfoContent));
				properties.put("keyInfoHasX509Certificate", XmlDigitalSignerKeyInfoContent.getX509Certificate(keyInfoContent));
				properties.put("keyInfoHasIssuerName", XmlDigitalSignerKeyInfoContent.getIssuerName(keyInfoContent));
				properties.put("keyInfoHasKeyValue", XmlDigitalSignerKeyInfoContent.getKeyValue(keyInfoContent));
			  }
		  return properties;
		 }
	
	 /**
	  * A missing flag defaults to "", which Boolean.parseBoolean reads as false. Example: chain
	  * "true", key value "true" and the others absent give index 8+1=9,
	  * X509CertificateChainAndKeyValue.
	  */
	 private Map<String, String> convertKeyInfoContentFromModel(Map<String, String> properties) throws InvalidIFlowContentException{
		 if (null != properties) {
		     String hasCertificateChain = "";
			if (properties.containsKey("keyInfoHasX509CertChain")) {
				hasCertificateChain = properties.get("keyInfoHasX509CertChain");
				properties.remove("keyInfoHasX509CertChain");
			}
			
			String hasCertificate = "";
			if (properties.containsKey("keyInfoHasX509Certificate")) {
				hasCertificate = properties.get("keyInfoHasX509Certificate");
				properties.remove("keyInfoHasX509Certificate");
			}
			
			String hasIssuerName = "";
			if (properties.containsKey("keyInfoHasIssuerName")) {
				hasIssuerName = properties.get("keyInfoHasIssuerName");
				properties.remove("keyInfoHasIssuerName");
			}
			
			String hasKeyValue = "";
			if (properties.containsKey("keyInfoHasKeyValue")) {
				hasKeyValue = properties.get("keyInfoHasKeyValue");
				properties.remove("keyInfoHasKeyValue");
			}
			
			// parseBoolean accepts "true" in any letter case and treats everything else as false,
			// so all four flags missing yields NoKeyInfoContent.
			properties.put("keyInfoContent", XmlDigitalSignerKeyInfoContent.getKeyInfoContent(Boolean.parseBoolean(hasCertificateChain), 
							Boolean.parseBoolean(hasCertificate), Boolean.parseBoolean(hasIssuerName), Boolean.parseBoolean(hasKeyValue)));
		  }
		 return properties;
		 }
     }
