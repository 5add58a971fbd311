package com.sap.it.cm.x509.response;

/**
 * One certificate of a {@link Chain}. No member of it is used yet.
 */
public class ChainCertificate {
}
