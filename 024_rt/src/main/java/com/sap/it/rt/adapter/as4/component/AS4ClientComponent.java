/*
 * Builds servlet-based AS4 sender endpoints and records, per URI path, how incoming requests must
 * be authorized in the shared HttpAuthorizationRegistry. createEndpoint derives the registry key
 * from the endpoint URI and stores the authentication type, which is role-based when none is
 * given. It then either parses the configured client certificate list into subject/issuer pairs or
 * stores a user role. When a consumer connects, it is bound to one fixed servlet name. The
 * registry is fetched at the start of each endpoint creation and kept in a field that the
 * certificate and authentication-type helpers read.
 */
package com.sap.it.rt.adapter.as4.component;

import com.sap.it.rt.adapter.as4.filter.AuthenticationType;
import com.sap.it.rt.adapter.as4.filter.HttpAuthorizationRegistry;
import com.sap.it.rt.adapter.as4.filter.SubjectAndIssuer;
import com.sap.it.rt.as4.exception.AS4Exception;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.camel.Endpoint;
import org.apache.camel.component.servlet.ServletComponent;
import org.apache.camel.component.servlet.ServletConsumer;
import org.apache.camel.component.servlet.ServletEndpoint;
import org.apache.camel.http.common.HttpConsumer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AS4ClientComponent extends ServletComponent {

    private final Logger logger = LoggerFactory.getLogger(AS4ClientComponent.class);
    /**
     * Servlet name that connect assigns to every consumer of this component.
     */
    private static final String SERVLET_NAME = "AS4SenderServlet";
    private static final String SEPARATOR = "//";
    /**
     * Assigned at the start of each createEndpoint call; it is null until then, so the private
     * helpers work only when called from there.
     */
    private HttpAuthorizationRegistry authRegistry = null;

    /**
     * Constructs a new AS4ClientComponent with the given endpoint class.
     *
     * @param servletclass the endpoint class
     */
    public AS4ClientComponent(Class<? extends ServletEndpoint> servletclass) {
        super(servletclass);
    }

    /**
     * Constructs a new AS4ClientComponent.
     */
    public AS4ClientComponent() {
        this(ServletEndpoint.class);
    }

    @Override
    protected Endpoint createEndpoint(final String uri, final String remaining,
                                      final Map<String, Object> parameters) throws Exception {
        logger.info("Creating the end point");
        //Set authorization type and enforce the check here
        authRegistry = HttpAuthorizationRegistry.getRegistry();
        String currentURI = getUriPart(uri);
    		
        // Removing the option here keeps it from being applied as an endpoint property by
        // setProperties below.
        final AuthenticationType authType = getAndRemoveParameter(parameters, "senderAuthType",
    			AuthenticationType.class);
        setAuthenticationType(currentURI, authType);
    		    		
    	// Reads the type back from the registry, so a missing senderAuthType takes the role-based
    	// branch.
    	if(authRegistry.getAuthenticationType(currentURI).equals(AuthenticationType.CLIENTCERTIFICATE))
    	{
    		final String certsString = getAndRemoveParameter(parameters, "clientCertificates", String.class);
    		setClientCertificates(currentURI, certsString);
    	}
    	else {
    		final String key = "userRole";
        	// Falls back to "ESBMessaging.send" when no userRole option is given.
        	final String userRole = getAndRemoveParameter(parameters, "userRole", String.class, "ESBMessaging.send");
        	authRegistry.setUserRole(currentURI, userRole);
        	// The removed option is put back so the role is also set on the endpoint.
        	parameters.put(key, userRole);
    	}
        final Endpoint endpoint = new AS4ClientEndpoint(uri, remaining, this);
        // The auth options were removed from parameters above and only userRole was put back, so
        // userRole and the remaining options are applied as endpoint properties.
        setProperties(endpoint, parameters);
        return endpoint;
    }

    @Override
    public void connect(HttpConsumer consumer) throws Exception {
        logger.info("Connecting to as4 servlet");
        ServletConsumer sc = (ServletConsumer) consumer;
        // set the servlet name the consumer is bound to
        sc.getEndpoint().setServletName(SERVLET_NAME);
        // The path is computed here only for the debug message.
        String uri = getUriPart(consumer.getEndpoint().getHttpUri().toString());
        logger.debug("uri to connect: {}", uri);
        // Runs after the servlet name is set, so the consumer is bound to that servlet.
        super.connect(sc);
    }

    /**
     * Get the uri part from the http uri we create the endpoint with.
     *
     * @param uri The http uri we create the endpoint with
     * @return the uri to connect
     */
    private String getUriPart(String uri) {
        String separator = uri.contains(SEPARATOR) ? SEPARATOR : ":";
        int index = uri.lastIndexOf(separator) + 1;
        return uri.substring(index);
    }
    
    /**
     * A null certificate string throws AS4Exception. Each row must yield a valid pair or the whole
     * call throws, and in that case this call does not update the registry. Input with no row
     * elements stores an empty list.
     */
    private void setClientCertificates(String uri, String certsString) throws SAXException, IOException, XPathExpressionException, ParserConfigurationException, AS4Exception {
    	if(certsString != null)
    	{
    		List<SubjectAndIssuer> clientCertificates =  new ArrayList<>();
    		// The configured value holds a sequence of row elements without a single root, so it
    		// is wrapped to make it parseable.
    		certsString = "<xml>" + certsString + "</xml>";
    		final DocumentBuilder dBuilder = getDocumentBuilder();
    		final Document doc = dBuilder.parse(new ByteArrayInputStream(certsString.getBytes(StandardCharsets.UTF_8)));
    		final XPath xPath =  XPathFactory.newInstance().newXPath();
    		// Only row elements directly under the added root are read.
    		final NodeList rows = (NodeList) xPath.evaluate("/xml/row", doc.getDocumentElement(), XPathConstants.NODESET);
    		for(int i = 0; i < rows.getLength(); i++)
    		{
    			addCertificateDetails(clientCertificates, rows, i);
    		}
    		authRegistry.setClientCertificates(uri, clientCertificates);
    	}
    	else {
    		throw new AS4Exception("Authorization type is set to certificate based but no certificates configured.");
    	}	
    }
    
    /**
     * Scans the cells of row i and matches them by their id attribute. If the same id appears
     * twice, the later cell wins. For example, cells with the issuer id holding "CN=CA" and the
     * subject id holding "CN=client" give one pair, and a row missing either one throws.
     */
    private void addCertificateDetails(List<SubjectAndIssuer> clientCertificates, NodeList rows, int i) throws AS4Exception {
    	SubjectAndIssuer sai = new SubjectAndIssuer();
		Node row = rows.item(i);
		NodeList cells = row.getChildNodes();
		for(int j=0; j<cells.getLength(); j++)
		{
			Node cell = cells.item(j);
			NamedNodeMap attributes = cell.getAttributes();
			// Text nodes between elements have no attributes and are skipped.
			if(attributes == null)
				continue;
			Node attribute = attributes.getNamedItem("id");
			if(attribute == null)
				continue;
			if(attribute.getTextContent().equals("clientCertificate.issuerDN"))
				sai.setIssuer(cell.getTextContent());
			else if(attribute.getTextContent().equals("clientCertificate.subjectDN"))
				sai.setSubject(cell.getTextContent());
		}
		if((sai.getIssuer()!=null && !sai.getIssuer().isEmpty() && (sai.getSubject()!=null) && !sai.getSubject().isEmpty()))
			clientCertificates.add(sai);
		else 
			throw new AS4Exception("Invalid Certificate entry added with: issuer = "+sai.getIssuer()+ "  and  subject = "+sai.getSubject());
    }
    
    /**
     * External entities and DOCTYPE declarations are turned off, so a DOCTYPE in the certificate
     * value makes parsing fail with SAXException.
     */
    private DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
    	final DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return dbFactory.newDocumentBuilder();
    }
    
    private void setAuthenticationType(final String uri, final AuthenticationType authType) {
		if (authType == null) {
			authRegistry.setAuthenticationType(uri, AuthenticationType.ROLEBASED);
		}
		else {
			authRegistry.setAuthenticationType(uri, authType);
		}
	}
}
