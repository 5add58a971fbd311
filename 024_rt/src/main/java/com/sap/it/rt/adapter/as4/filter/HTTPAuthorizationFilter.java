/*
 * Decides whether an incoming servlet request may reach an AS4 consumer's endpoint, and throws
 * AS4AuthorizationException when it may not. doFilter reduces the endpoint URI to its trailing
 * part and uses that as the key into the shared HttpAuthorizationRegistry. The key gives the
 * authentication type, and then either a role name or a list of allowed issuer and subject pairs.
 * For certificates, a Base64 client certificate is read from a request header, and its issuer and
 * subject are compared in canonical form with the configured names. If the registry has no type
 * for the key, the type is inferred from which header the request carries.
 */
package com.sap.it.rt.adapter.as4.filter;

import com.sap.it.rt.adapter.as4.component.AS4ClientConsumer;
import com.sap.it.rt.adapter.as4.exception.AS4AuthorizationException;
import com.sap.it.rt.adapter.as4.utils.Constants;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.x500.X500Principal;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HTTPAuthorizationFilter {
	
	private static final String EMAIL_ADDRESS_OID = "1.2.840.113549.1.9.1";
	private static final String AUTHORIZATION_HEADER = "authorization";
	/**
	 * Replaced from the shared registry at the start of every doFilter call;
	 * getClientAuthenticationType reads it, so it stays null until doFilter has run once.
	 */
	private HttpAuthorizationRegistry authRegistry = null;
	/**
	 * Used by getUriPart; when the endpoint URI does not contain it, the last colon splits the URI
	 * instead.
	 */
	private static final String SEPARATOR = "//";
	private static final Logger logger = LoggerFactory.getLogger(HTTPAuthorizationFilter.class);
	
	/**
	 * Extra keyword-to-OID entries passed to the X500Principal constructor in normalize, so
	 * configured distinguished names may name these attributes by keyword, for example E or EMAIL.
	 */
	private static final Map<String, String> KEYWORD_MAP = new HashMap<String, String>();
	static {
		KEYWORD_MAP.put("SN", "2.5.4.4");
		KEYWORD_MAP.put("E", EMAIL_ADDRESS_OID);
		KEYWORD_MAP.put("EA", EMAIL_ADDRESS_OID);
		KEYWORD_MAP.put("MAIL", EMAIL_ADDRESS_OID);
		KEYWORD_MAP.put("EMAIL", EMAIL_ADDRESS_OID);
		KEYWORD_MAP.put("POSTALADDRESS", "2.5.4.16");
		KEYWORD_MAP.put("POSTALCODE", "2.5.4.17");
		KEYWORD_MAP.put("TELEPHONENUMBER", "2.5.4.20");
		KEYWORD_MAP.put("TELEXNUMBER", "2.5.4.21");
		KEYWORD_MAP.put("DESCRIPTION", "2.5.4.13");
		KEYWORD_MAP.put("GENERATIONQUALIFIER", "2.5.4.44");
		KEYWORD_MAP.put("UNIQUEIDENTIFIER", "2.5.4.45");
		KEYWORD_MAP.put("DNQUALIFIER", "2.5.4.46");
		KEYWORD_MAP.put("PSEUDONYM", "2.5.4.65");
		KEYWORD_MAP.put("DATEOFBIRTH", "1.3.6.1.5.5.7.9.1");
		KEYWORD_MAP.put("PLACEOFBIRTH", "1.3.6.1.5.5.7.9.2");
		KEYWORD_MAP.put("GENDER", "1.3.6.1.5.5.7.9.3");
		KEYWORD_MAP.put("COUNTRYOFCITIZENSHIP", "1.3.6.1.5.5.7.9.4");
		KEYWORD_MAP.put("COUNTRYOFRESIDENCE", "1.3.6.1.5.5.7.9.4");

	}

	public void doFilter(ServletRequest request, AS4ClientConsumer consumer) throws AS4AuthorizationException {
		logger.debug("Authorization check started.");		
		authRegistry = HttpAuthorizationRegistry.getRegistry();
		HttpServletRequest req = (HttpServletRequest) request;
		String reqUrl = req.getRequestURI();
		logger.debug("Servlet URL: {}", reqUrl);
		// The registry key is only the tail of the endpoint URI, as getUriPart computes it, and
		// the same string is used for every lookup below.
		String uri = getUriPart(consumer.getEndpoint().getEndpointUri());
		if (reqUrl != null) {
			// A null type, meaning no registry entry and no recognized header, matches neither
			// branch, so the flag stays false and the exception below is thrown.
			AuthenticationType clientAuthType = getClientAuthenticationType(req, uri);
			boolean isClientRequestAuthorized = false; // false by default
			logger.debug("Client Auth type: {}", clientAuthType);
			SecurityConfiguration secConf = new SecurityConfiguration();
			// Role Based Authentication
			if (clientAuthType == AuthenticationType.ROLEBASED) {
				secConf.setRoles(authRegistry.getUserRole(uri));
				isClientRequestAuthorized = checkClientAuthorizationForRoleAuth(req, secConf);
			}
			// Client Certificate based authentication
			else if (clientAuthType == AuthenticationType.CLIENTCERTIFICATE) {
				List<SubjectAndIssuer> subjectsAndIssuers = authRegistry.getClientCertificates(uri);
				// An endpoint typed for certificates but with no pairs configured is rejected
				// rather than checked against a null list.
				if (subjectsAndIssuers == null) {
					logger.error("No certificates found for the endpoint with uri {}", uri);
					isClientRequestAuthorized = false;
				} else {
					secConf.setSubjectsAndIssuers(subjectsAndIssuers);
					isClientRequestAuthorized = checkClientAuthorizationForClientCert(secConf, req);
				}
			}
			logger.debug("Client Request Authorization status: {}", isClientRequestAuthorized);
			if (!isClientRequestAuthorized) {
				throw new AS4AuthorizationException("failed");
			}
		}
	}

	/* This method checks if user has required role */
	public boolean checkClientAuthorizationForRoleAuth(HttpServletRequest request, SecurityConfiguration secConf) {
		boolean isAuthorized = false; // false by default
		logger.debug("User Principal: {}",
				(request.getUserPrincipal() != null ? request.getUserPrincipal().getName() : null));
		logger.info("Verifying if the request contains the user role {}", secConf.getRoles());
		// Without an authenticated principal the role is never checked.
		if (request.getUserPrincipal() == null) {
			isAuthorized = false;
		} else {
			// The whole role string from the registry is handed to the container as a single role
			// name.
			if (request.isUserInRole(secConf.getRoles())) {
				logger.debug("Verification Successful - Enable Access");
				isAuthorized = true;
			} else {
				logger.debug("Verification Not Successful - Access Denied - Role Absent in Request");
			}
		}
		logger.debug("isAuthorized {}", isAuthorized);
		return isAuthorized;
	}

	/*
	 * This method validates the client certificate sent in the request against
	 * the DN Configuration
	 */
	public boolean checkClientAuthorizationForClientCert(SecurityConfiguration secConfig, HttpServletRequest request) {
		boolean isAuthorized = false; // false by default
		logger.debug("User Principal: {}",
				(request.getUserPrincipal() != null ? request.getUserPrincipal().getName() : null));
		// A missing header fails here; otherwise the value is Base64-decoded and the bytes are
		// parsed as one X.509 certificate.
		String certificateString = request.getHeader(Constants.SSL_CLIENT_CERT_HEADER);
		if (certificateString == null) {
			logger.error(
					"Channel is configured to perform certificate based authentication but no certificate was found in the request.");
			return false;
		}
		Base64 base64 = new Base64();
		byte[] certificateBytes = base64.decode(certificateString);
		// do validation now
		X509Certificate cert = null;
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			// Bytes that do not parse raise CertificateException and yield false; an
			// IllegalArgumentException from normalizing a configured name is not caught here and
			// reaches the caller.
			cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(certificateBytes));
			isAuthorized = checkAuthorization(cert, secConfig.getSubjectsAndIssuers());			
		} catch (CertificateException e) {
			logger.error("Authorization check failed: {}",e.getMessage(), e);
			return false;
		}
		logger.debug("isAuthorized {}", isAuthorized);
		return isAuthorized;
	}
	
	private boolean checkAuthorization(X509Certificate cert, List<SubjectAndIssuer> subjectAndIssuers){
		// Both sides are compared as CANONICAL strings, so a configured 'CN=Foo, O=Bar' equals a
		// received 'cn=foo,o=bar'.
		String recIssuer = cert.getIssuerX500Principal().getName("CANONICAL");
		String recSubject = cert.getSubjectX500Principal().getName("CANONICAL");
		logger.debug("Certificate received with Issuer: {} subject: {}", recIssuer, recSubject);
		// The first entry whose issuer and subject both match grants access; an entry with either
		// part null never matches, and an empty list returns false.
		for(SubjectAndIssuer trustedIssuer : subjectAndIssuers){
			String issuer = null;
			String subject = null;
			if (trustedIssuer.getIssuer() != null) {
                issuer = normalize(trustedIssuer.getIssuer());
            }
            if (trustedIssuer.getSubject() != null) {
                subject = normalize(trustedIssuer.getSubject());
            }
            logger.debug("Certificate for checking with Issuer: {} subject: {}", issuer, subject);
            if (issuer != null && issuer.equals(recIssuer)) {
            	if (subject != null && subject.equals(recSubject)) {
            		return true;
            	}
            }
		}
		return false;
	}

	/*
	 * This method returns the Client Authentication Type. If the authentication
	 * type is not present in the authRegistry, for the configured endpoint URI,
	 * then authentication type is determined from the request header
	 */
	public AuthenticationType getClientAuthenticationType(HttpServletRequest request, String uri) {
		// A registry entry takes precedence over headers; with no entry the Authorization header
		// is checked first, so a request carrying both headers counts as role based.
		AuthenticationType authType = authRegistry.getAuthenticationType(uri);
		if (authType == null) {
			if (request.getHeader(AUTHORIZATION_HEADER) != null) {
				return AuthenticationType.ROLEBASED;
			} else if (request.getHeader(Constants.SSL_CLIENT_CERT_HEADER) != null) {
				return AuthenticationType.CLIENTCERTIFICATE;
			}
			// Neither header is present, and doFilter treats this null as unauthorized.
			return null;
		} else {
			return authType;
		}
	}

	/*
	 * This method normalizes the Distinguished Names of client Certificate as given in
	 * Authorization Subject Section
	 */
	private String normalize(String part) {
		String normalizedPart = null;
		try {
			// Parse errors are logged and rethrown, so one malformed configured name aborts the
			// whole check instead of being skipped.
			normalizedPart = new X500Principal(part, KEYWORD_MAP).getName(X500Principal.CANONICAL);
		} catch (IllegalArgumentException e) {
			logger.error("Error while normalizing subject and issuer: ", e);
			throw e;
		}
		return normalizedPart;
	}

	private String getUriPart(String uri) {
		String separator = uri.contains(SEPARATOR) ? SEPARATOR : ":";
		int index = uri.lastIndexOf(separator) + 1;
		return uri.substring(index);

	}

}
