// Stand-in for the security token service (a sign-in service, not rebuilt) that issues the SAML token an AS4
// producer with authenticationType=saml sends: it answers every WS-Trust issue request with a plain, unencrypted and
// unsigned SAML 2.0 assertion for the address the request applies to, wrapped as the token service's
// EncryptedAssertion. Served by the runtime node at /sts on localhost.
package com.sap.it.rt.host;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.UUID;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

public class TokenServiceStandIn extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String appliesTo;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            NodeList addresses = factory.newDocumentBuilder().parse(request.getInputStream())
                    .getElementsByTagNameNS("http://www.w3.org/2005/08/addressing", "Address");
            appliesTo = addresses.getLength() == 0 ? "" : addresses.item(0).getTextContent();
        } catch (Exception e) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Not a token request: " + e.getMessage());
            return;
        }
        String answer = "<Envelope xmlns=\"http://www.w3.org/2003/05/soap-envelope\"><Body>"
                + "<RequestSecurityTokenResponseCollection xmlns=\"http://docs.oasis-open.org/ws-sx/ws-trust/200512/\">"
                + "<RequestSecurityTokenResponse><RequestedSecurityToken>"
                + "<EncryptedAssertion xmlns=\"urn:oasis:names:tc:SAML:2.0:assertion\"><Assertion Version=\"2.0\" ID=\"_"
                + UUID.randomUUID() + "\" IssueInstant=\"" + Instant.now() + "\"><Issuer>token service stand-in</Issuer>"
                + "<Conditions><AudienceRestriction><Audience>" + appliesTo.replace("&", "&amp;").replace("<", "&lt;")
                + "</Audience></AudienceRestriction></Conditions></Assertion></EncryptedAssertion>"
                + "</RequestedSecurityToken></RequestSecurityTokenResponse></RequestSecurityTokenResponseCollection>"
                + "</Body></Envelope>";
        response.setContentType("application/soap+xml; charset=UTF-8");
        response.getOutputStream().write(answer.getBytes(StandardCharsets.UTF_8));
    }
}
