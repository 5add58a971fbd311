/*
 * Maps the sixteen keyInfoContent names to and from four flags by treating each name's array
 * position as a 4-bit mask. The bits are 8 for certificate chain, 4 for certificate, 2 for issuer
 * name and 1 for key value. The static block fills a reverse lookup from name to index.
 * getKeyInfoContent builds an index from the flags, and each of the four getters tests one bit of
 * the index found for a name.
 */
package com.sap.it.ifl.persistence;

import java.util.Hashtable;

public class XmlDigitalSignerKeyInfoContent {
    /**
     * Filled once at class load by the static block below and only read afterwards.
     */
    protected static Hashtable<String, Integer> keyInfoContentValueMappings = 
		new Hashtable<String, Integer>(16);
    
    /**
     * Position matters: each index's bits must match the parts its name spells, e.g. 6 = 4+2 is
     * X509CertificateAndIssuerSerial.
     */
    protected static String[] arrKeyInfoContentValues = {
		"NoKeyInfoContent",
		"KeyValue",
		"X509IssuerSerial",
		"IssuerSerialAndKeyValue", // 3
		"X509Certificate",
		"X509CertificateAndKeyValue",
		"X509CertificateAndIssuerSerial",
		"X509CertificateAndIssuerSerialAndKeyValue", // 7
		"X509CertificateChain",
		"X509CertificateChainAndKeyValue",
		"X509CertificateChainAndIssuerSerial",
		"X509CertificateChainAndAndIssuerSerialAndKeyValue", // 11
		"X509CertificateChainAndX509Certificate",
		"X509CertificateChainAndX509CertificateAndKeyValue",
		"X509CertificateChainAndX509CertificateAndIssuerSerial",
		"X509CertificateChainAndX509CertificateAndIssuerSerialAndKeyValue" // 15
    };

    static {
		int i = 0;
		for (i=0; i<arrKeyInfoContentValues.length; i++) {
		    keyInfoContentValueMappings.put(arrKeyInfoContentValues[i], i);
		}
    }

    /**
     * All four flags true give 15, and all false give 0, NoKeyInfoContent, so the index always
     * stays within 0..15.
     */
    public static String getKeyInfoContent (
    		boolean hasX509CertificateChain, boolean hasX509Certificate,
    		boolean hasIssuerName, boolean hasKeyValue) {
		Integer index = 0;
		if (hasX509CertificateChain) index += 0b1000;
		if (hasX509Certificate) index += 0b0100;
		if (hasIssuerName) index += 0b0010;
		if (hasKeyValue) index += 0b0001;
		return arrKeyInfoContentValues[index];
	}
    
    public static String getX509CertificateChain(String keyInfoContent) {
    	Integer index = null;
    	if (null != keyInfoContent) {
	    	index = keyInfoContentValueMappings.get(keyInfoContent);	    
    	}
    	
    	// A null or unknown name turns the chain flag on, whereas the other three getters report
    	// false for such input.
    	if (null == index) return Boolean.toString(true);
    	// Example: X509CertificateChainAndKeyValue is index 9, which has bit 8 set, so this
    	// returns "true".
    	return Boolean.toString((index & 0b1000) != 0);
    }

    public static String getX509Certificate(String keyInfoContent) {
    	Integer index = null;
    	if (null != keyInfoContent) {
	    	index = keyInfoContentValueMappings.get(keyInfoContent);	    
    	}
    	
    	if (null == index) return Boolean.toString(false);
    	return Boolean.toString((index & 0b0100) != 0);
    }

    public static String getIssuerName(String keyInfoContent) {
    	Integer index = null;
    	if (null != keyInfoContent) {
	    	index = keyInfoContentValueMappings.get(keyInfoContent);	    
    	}
    	
    	if (null == index) return Boolean.toString(false);
    	return Boolean.toString((index & 0b0010) != 0);
    }

    public static String getKeyValue(String keyInfoContent) {
    	Integer index = null;
    	if (null != keyInfoContent) {
	    	index = keyInfoContentValueMappings.get(keyInfoContent);
    	}
    	
    	if (null == index) return Boolean.toString(false);
    	return Boolean.toString((index & 0b0001) != 0);
    }
}
