package com.sap.it.rt.adapter.as4.message;

import com.sap.it.rt.as4.model.NonRepudiationInformation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Takes the non-repudiation information (the digests of the signed parts) from a signed message,
 * to be compared with the receipt.
 */
public class NRIExtractor {

	public static final String DS_NAMESPACE = "http://www.w3.org/2000/09/xmldsig#";

	/**
	 * @return the URI and digest value of every ds:Reference of the message's signature
	 */
	public NonRepudiationInformation getNRIFromRequest(Document signed) {
		// Collects every ds:Reference anywhere in the document, not only those of one signature.
		return getNRI(signed.getElementsByTagNameNS(DS_NAMESPACE, "Reference"));
	}

	/**
	 * @return the URI and digest value of each of the ds:Reference elements
	 */
	public static NonRepudiationInformation getNRI(NodeList references) {
		NonRepudiationInformation nri = new NonRepudiationInformation();
		for (int i = 0; i < references.getLength(); i++) {
			// References without a DigestValue are skipped. A missing URI gives the empty key, and
			// a duplicate URI keeps the last digest.
			Element reference = (Element) references.item(i);
			NodeList digest = reference.getElementsByTagNameNS(DS_NAMESPACE, "DigestValue");
			if (digest.getLength() > 0) {
				// Trimmed so that whitespace around the base64 value does not break the comparison
				// with the receipt.
				nri.getReferences().put(reference.getAttribute("URI"), digest.item(0).getTextContent().trim());
			}
		}
		return nri;
	}
}
