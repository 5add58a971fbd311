package com.sap.it.cm.x509.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The Chain class holds the {@linkplain ChainCertificate Certificates} of a certificate chain
 */
@XmlRootElement
public class Chain {
	
	@XmlElement
	private final List<ChainCertificate> chainCertificates;
	
	//JAXB compatibility
	private Chain() {
		// JAXB instances start with an empty mutable list rather than null.
		chainCertificates = new ArrayList<ChainCertificate>();
	}
	
	/**
	 * Constructor which takes a list of Certificates
	 * @param chainCertificates
	 */
	public Chain(List<ChainCertificate> chainCertificates) {
		// The list is stored without a copy or a null check, so changes the caller makes later are
		// visible here.
		this.chainCertificates =  chainCertificates;
	}
	
	/**
	 * 
	 * @return the list of certificates in <code>chainCertificates</code>
	 */
	public List<ChainCertificate> getChainCertificates(){
		return chainCertificates;
	}

}
