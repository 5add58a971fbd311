/*
 * Entry servlet for incoming AS4 HTTP requests. service finds the registered consumer for the
 * request URL and runs the authorization check. It then builds a Camel exchange whose pattern
 * follows the endpoint's quality of service, copies the request headers and authenticated user
 * into it, and reads the whole body into memory. Everything is handed to AS4MessageDelegator. A
 * missing consumer ends with 404, a failed authorization with 403, and any delegation failure is
 * rethrown as ServletException.
 */
package com.sap.it.rt.adapter.as4.servlet;

import com.sap.it.rt.adapter.as4.component.AS4ClientConsumer;
import com.sap.it.rt.adapter.as4.registry.ConsumerRegistry;
import com.sap.it.rt.adapter.as4.registry.ConsumerType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Principal;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.camel.Exchange;
import org.apache.camel.ExchangePattern;
import org.apache.camel.component.servlet.CamelHttpTransportServlet;
import org.apache.camel.impl.DefaultExchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AS4SenderServlet extends CamelHttpTransportServlet {
    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(AS4SenderServlet.class);
    private static final String SAP_AUTH_USER = "SapAuthenticatedUserName";
    /**
     * Replaceable through setChecker; service uses whichever checker is set when it runs.
     */
    private AuthChecker checker = new AuthChecker();

    protected void setChecker(AuthChecker checker) {
        this.checker = checker;
    }
    
    @Override
    protected void service(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
        logger.debug("Service: {}", request);
        // The full request URL, without query string, is the key looked up in the consumer
        // registry; a null or empty URL raises ServletException before any response is written.
        String endpoint = getEndpoint(request.getRequestURL());   
        // When no consumer matches, 404 has already been sent and an exception thrown, so nothing
        // below runs for unknown endpoints.
        AS4ClientConsumer consumer = getRegisterConsumer(request, response, endpoint);

        // Only logs whether a principal exists; it rejects nothing.
        checker.doPrincipleCheck(request);
        try {
            checker.doAuthCheck(request, response, consumer);
        }
        catch (Exception e) {
            logger.error("AuthorizationFilter Error: {}", e.getMessage(), e);
            response.sendError(HttpServletResponse.SC_FORBIDDEN, "Forbidden");
            return;
        }

        Exchange camelExchange = createCamelExchange(consumer);
        getRequestHeaders(request, camelExchange);
        setAuthUser(request, camelExchange);

        // The whole body is buffered before delegation, so memory use grows with request size.
        byte[] content = getContent(request);

        try {
            AS4MessageDelegator delegator = new AS4MessageDelegator(consumer, content);
            delegator.delegate(camelExchange, response);
        }
        catch (Exception e) {
            throw new ServletException(e);
        }
    }    

    /**
     * The header is set only when the container supplied a principal; otherwise the exchange lacks
     * it and only an error is logged.
     */
    private void setAuthUser(final HttpServletRequest request, final Exchange exchange) {
        Principal userPrincipal = request.getUserPrincipal();
        if (userPrincipal != null) {
            log.info("User principal found for AS4 Message -> {}. ", userPrincipal);
            exchange.getIn().setHeader(SAP_AUTH_USER, userPrincipal.getName());
            log.info("Added authentication header '{}' with value {}. ", SAP_AUTH_USER, userPrincipal.getName());
        }
        else {
            log.error("User Principal not found for AS4 Message!");
        }
    }

    /**
     * A content length of -1 means unknown. A known length below 1,048,576 bytes presizes the
     * buffer exactly, so 5000 gives a 5000-byte buffer. Unknown or larger lengths start from the
     * default size and grow. Reading goes on in 1024-byte chunks until the stream returns -1.
     */
    private byte[] getContent(final HttpServletRequest request) throws IOException {

        int contentLength = request.getContentLength();

        ByteArrayOutputStream baos;
        if (contentLength > -1 && contentLength < 1048576) { // 1MB
            baos = new ByteArrayOutputStream(contentLength);
        }
        else {
            baos = new ByteArrayOutputStream();
        }

        InputStream is = request.getInputStream();
        int read = -1;
        byte[] buffer = new byte[1024];
        while ((read = is.read(buffer)) != -1) {
            if (read > 0) {
                baos.write(buffer, 0, read);
            }
        }
        baos.flush();
        baos.close();
		return baos.toByteArray();
	}

    /**
     * The substring checks run in a fixed order: a URL containing "/as4/pull/" is pull even if it
     * also contains "/as4/receipt/". For example, ".../as4/receipt/orders" gives AS4_Receipt, and
     * a URL matching neither is push.
     */
    private ConsumerType getConsumerType(final String url) {
        ConsumerType consumerType;
        if (url.contains("/as4/pull/")) {
            consumerType = ConsumerType.AS4_Pull;
        }
        else if (url.contains("/as4/receipt/")) {
            consumerType = ConsumerType.AS4_Receipt;
        }
        else {
            consumerType = ConsumerType.AS4_Push;
        }
        return consumerType;
    }

    private AS4ClientConsumer getRegisterConsumer(final HttpServletRequest request, final HttpServletResponse response, final String endpoint) throws IOException, ServletException {
        ConsumerType consumerType = getConsumerType(endpoint);
        AS4ClientConsumer consumer = ConsumerRegistry.getInstance().getConsumerForEndpointUrl(endpoint, consumerType);

        if (consumer == null) {
            logger.error("No consumer to service endpoint {}", endpoint);
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "Not Found");
            throw new ServletException(MessageFormat.format("Did not find the consumer for the {0}", endpoint));
        }
        return consumer;
    }

    private String getEndpoint(final StringBuffer requestURL) throws ServletException {
        if (requestURL == null || requestURL.toString().isEmpty()) {
            throw new ServletException("Request URL is empty or null");
        }
        logger.debug("Request Url = {}", requestURL);
        return requestURL.toString();
    }

    private Exchange createCamelExchange(final AS4ClientConsumer consumer) {
        Exchange exchange;
        String qualityOfService = consumer.getEndpoint().getQualityOfService();
        // Null or "BestEffort" gives InOut, a request-reply exchange; every other
        // quality-of-service value gives InOnly.
        if (qualityOfService == null || "BestEffort".equals(qualityOfService)) {
            log.debug("Create exchange follow QualityOfService with inout");
            exchange = new DefaultExchange(consumer.getEndpoint(), ExchangePattern.InOut);
        }
        else {
            log.debug("Create exchange follow QualityOfService with inonly");
            exchange = new DefaultExchange(consumer.getEndpoint(), ExchangePattern.InOnly);
        }
        return exchange;
    }

    private void getRequestHeaders(final HttpServletRequest request, final Exchange camelExchange) {
        // The case-insensitive order merges header names that differ only in case into one log
        // entry; this map is used only for logging.
        Map<String, String> headersMap = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        Enumeration<String> headerNames = request.getHeaderNames();
        while (headerNames.hasMoreElements()) {
            String headerName = headerNames.nextElement();
            // getHeader returns only the first value of a repeated header.
            String headerValue = request.getHeader(headerName);
            // credentials are masked in the logged copy only
            headersMap.put(headerName, "Authorization".equalsIgnoreCase(headerName) ? "***" : headerValue);
            
            // Exchange properties receive each header's real value under its name as sent; the
            // masking applies only to the logged map.
            camelExchange.getProperties().put(headerName, headerValue);
        }
        logger.info("Incoming headers: {}",headersMap);        
    }
}
