package com.sap.it.rt.adapter.as4.filter;

/**
 * Subject and issuer DN of a client certificate allowed to send.
 */
public class SubjectAndIssuer {

	/**
	 * Both are plain DN strings, null until set; this class checks no format.
	 */
	private String subject;
	private String issuer;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}
}
