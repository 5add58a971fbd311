/*
 * Sends a SOAP message to an HTTP endpoint through a JAX-WS Dispatch in message mode and collects
 * the HTTP response headers. Both public send methods first call createMessageDispatch. It takes
 * the injected dispatch if one was set, or builds a new one for the URL, and then applies TLS,
 * Basic authorization, timeouts, extra request headers with stored cookies, and a logging handler.
 * After the call, dumpResponseHeader copies the response headers into the AS4Response and passes
 * them to the cookie store, so later sends to the same URL can carry those cookies.
 */
package com.sap.it.rt.adapter.as4.dispatch;

import com.sap.it.rt.adapter.as4.security.SocketFactoryCreator;
import com.sap.it.rt.adapter.as4.utils.CookieHandlerWrapper;
import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.model.AS4Response;
import com.sap.it.rt.as4.util.AS4Util;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.MessageContext;

import org.apache.cxf.configuration.jsse.TLSClientParameters;
import org.apache.cxf.configuration.security.AuthorizationPolicy;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.jaxws.DispatchImpl;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends AS4 messages through a {@link Dispatch}, using the methods
 * {@link Dispatch#invoke(Object)} and {@link Dispatch#invokeOneWay(Object)}.
 * The parameter is the AS4 message itself to be dispatched. The dispatch is
 * created in <code>Service.Mode.MESSAGE</code>.
 *
 * @see Dispatch
 * @see Service.Mode#MESSAGE
 * 
 */

public class AS4Dispatcher {

	/**
	 * Dispatch supplied through setDispatcher; while it is null, each send builds a new dispatch
	 * for its endpoint URL.
	 */
	private Dispatch<SOAPMessage> dispatch;

	private static final Logger log = LoggerFactory.getLogger(AS4Dispatcher.class);

	/**
	 * Blocks until the peer answers and returns the response SOAP message. Response headers are
	 * read only after invoke returns, because the response context is filled by the exchange.
	 */
	public SOAPMessage dispatchWithResponse(SOAPMessage soapMessage, String endpointURL,
			AS4DispatcherRequest dispatcherRequest, AS4Response as4Response) throws AS4Exception {

		Dispatch<SOAPMessage> messageDispatch = createMessageDispatch(endpointURL, dispatcherRequest);

		SOAPMessage response = null;
		response = messageDispatch.invoke(soapMessage);

		// If invoke throws, this step is skipped, so neither the AS4Response headers nor the
		// cookie store are updated.
		dumpResponseHeader(messageDispatch, as4Response, endpointURL, dispatcherRequest);

		return response;
	}

	/**
	 * Sends without waiting for a SOAP reply, but still reads the response context afterwards, so
	 * any HTTP response headers recorded there reach the AS4Response and the cookie store.
	 */
	public void dispatchWithoutResponse(SOAPMessage soapMessage, String endpointURL,
			AS4DispatcherRequest dispatcherRequest, AS4Response as4Response) throws AS4Exception {

		Dispatch<SOAPMessage> messageDispatch = createMessageDispatch(endpointURL, dispatcherRequest);

		messageDispatch.invokeOneWay(soapMessage);

		dumpResponseHeader(messageDispatch, as4Response, endpointURL, dispatcherRequest);
	}

	private Dispatch<SOAPMessage> createMessageDispatch(final String endpointURL,
			AS4DispatcherRequest dispatcherRequest) throws AS4Exception {
		Dispatch<SOAPMessage> messageDispatch;
		// A preset dispatch takes precedence over the endpointURL argument; the URL is then used
		// only for cookie lookup and storage.
		if (dispatch == null) {
			messageDispatch = getDispatch(endpointURL);
		} else {
			messageDispatch = dispatch;
		}

		SocketFactoryCreator socketFactoryCreator = new SocketFactoryCreator();
		// The request's trust and key manager getters return empty arrays rather than null when
		// none were set.
		final SSLSocketFactory ssf = socketFactoryCreator.getSocketFactory(dispatcherRequest.getTrustManagers(),
				dispatcherRequest.getKeyManagers());

		// Transport settings must be on the conduit before invoke so that the exchange uses them.
		setAuthenticationWithConduit(messageDispatch, ssf, dispatcherRequest);
		setRequestHeadersIfAny(messageDispatch, endpointURL, dispatcherRequest);

		// The chain is read, extended and set back because JAX-WS applies a changed handler chain
		// only through setHandlerChain.
		List<Handler> handlerChain = messageDispatch.getBinding().getHandlerChain();
		handlerChain.add(new AS4LoggingHandler());
		messageDispatch.getBinding().setHandlerChain(handlerChain);

		return messageDispatch;

	}

	/**
	 * A malformed URL or an I/O failure is logged and yields an empty map, so the send goes on
	 * without cookies.
	 */
	private Map<String, List<String>> getCookies(String url, AS4DispatcherRequest dispatcherRequest) {
		try {
			URI endpointURI = new URI(url);
			return dispatcherRequest.getCookieHandlerWrapper().getCookies(endpointURI);
		} catch (URISyntaxException | IOException exception) {
			log.error("Cookies retrieval for URI {} unsuccessful - {} ", url, exception.getMessage());
			return new HashMap<>();
		}
	}

	/**
	 * Stores cookies taken from the response headers under the endpoint URI; failures are only
	 * logged and do not affect the exchange result.
	 */
	private void setCookies(String url, AS4DispatcherRequest dispatcherRequest,
			Map<String, List<String>> responseHeaders) {
		try {
			URI endpointURI = new URI(url);
			dispatcherRequest.getCookieHandlerWrapper().setCookies(responseHeaders, endpointURI);
		} catch (URISyntaxException | IOException exception) {
			log.error("Store cookies for URI {} unsuccessful - {} ", url, exception.getMessage());
		}
	}

	private void setAuthenticationWithConduit(Dispatch<SOAPMessage> messageDispatch, final SSLSocketFactory ssf,
			AS4DispatcherRequest dispatcherRequest) {

		HTTPConduit httpConduit = getHTTPConduit(messageDispatch);
		// A null conduit means the dispatch is not backed by a CXF HTTP conduit; then no
		// authorization, TLS or timeout is set.
		if (httpConduit != null) {
			// Only the exact lowercase value "basic" turns on Basic authorization.
			if ("basic".equals(dispatcherRequest.getAuthenticationType())) {
				AuthorizationPolicy authorizationPolicy = new AuthorizationPolicy();
				authorizationPolicy.setUserName(dispatcherRequest.getUsername());
				// The char array is turned into a String because the CXF policy takes a String
				// password.
				authorizationPolicy.setPassword(new String(dispatcherRequest.getPassword()));
				authorizationPolicy.setAuthorizationType("Basic");
				httpConduit.setAuthorization(authorizationPolicy);
			}

			// TLS parameters and timeouts are set whatever the authentication type.
			setTLS(httpConduit, ssf);
			setTimeout(httpConduit, dispatcherRequest.getTimeout());
		}
	}

	private void setTLS(HTTPConduit httpConduit, final SSLSocketFactory ssf) {
		// A fresh TLSClientParameters replaces any earlier one on the conduit, so only the given
		// socket factory is in effect.
		TLSClientParameters tlsClientParameters = new TLSClientParameters();
		tlsClientParameters.setSSLSocketFactory(ssf);
		httpConduit.setTlsClientParameters(tlsClientParameters);
	}

	/**
	 * The same value serves as both connect and receive timeout, in milliseconds as CXF expects.
	 * For example, 30000 allows 30 s to connect and another 30 s for the response. The new policy
	 * replaces the conduit's previous client settings.
	 */
	private void setTimeout(HTTPConduit httpConduit, long timeout) {
		HTTPClientPolicy policy = new HTTPClientPolicy();
		policy.setConnectionTimeout(timeout);
		policy.setReceiveTimeout(timeout);

		httpConduit.setClient(policy);
	}

	/**
	 * Reaches the conduit through CXF's DispatchImpl. A dispatch of another class, or a non-HTTP
	 * conduit, raises ClassCastException and yields null.
	 */
	private HTTPConduit getHTTPConduit(Dispatch<SOAPMessage> messageDispatch) {
		HTTPConduit httpConduit;
		try {
			DispatchImpl<?> dispImpl = (DispatchImpl<?>) messageDispatch;
			Client client = dispImpl.getClient();
			httpConduit = (HTTPConduit) client.getConduit();
		} catch (ClassCastException e) {
			log.warn("Could not create conduit");
			return null;
		}
		return httpConduit;
	}

	private void setRequestHeadersIfAny(Dispatch<SOAPMessage> messageDispatch, String url,
			AS4DispatcherRequest dispatcherRequest) {
		Map<String, List<String>> requestHeaders = dispatcherRequest.getAdditionalRequestHeaders();
		// Headers go into a new map, so merging cookies never changes the map held by the request.
		Map<String, List<String>> requestHeadersCopy = new HashMap<>();
		if (requestHeaders != null && !requestHeaders.isEmpty()) {
			log.debug("Request Headers: {}", requestHeaders);
			requestHeadersCopy.putAll(requestHeaders);
		}

		if (null != dispatcherRequest.getCookieHandlerWrapper()) {
			log.debug("Get cookies from URL: {}", url);
			Map<String, List<String>> cookies = getCookies(url, dispatcherRequest);
			if (cookies != null && !cookies.isEmpty()) {
				// Cookie entries are added after the additional headers, so a key present in both
				// maps takes the cookie value; only a SHA-256 hash of the cookies is logged.
				requestHeadersCopy.putAll(cookies);
				log.debug("Add cookies to request (SHA256): {}", CookieHandlerWrapper.sha256Hex(cookies));
			}
		}

		// The header property is set only when there is something to send; an empty map leaves the
		// request context untouched.
		if (!requestHeadersCopy.isEmpty()) {
			log.debug("Request Header Keys: {}", requestHeadersCopy.keySet());
			messageDispatch.getRequestContext().put(MessageContext.HTTP_REQUEST_HEADERS, requestHeadersCopy);
		}
	}

	private void dumpResponseHeader(Dispatch<SOAPMessage> messageDispatch, AS4Response as4Response, String url,
			AS4DispatcherRequest dispatcherRequest) {
		if (messageDispatch != null) {
			@SuppressWarnings("unchecked") // NOSONAR: safe to suppress since value is safely casted
			Map<String, List<String>> responseHeaders = (Map<String, List<String>>) messageDispatch.getResponseContext()
					.get(MessageContext.HTTP_RESPONSE_HEADERS);

			// Null or empty headers leave both the AS4Response and the cookie store unchanged.
			if (responseHeaders != null && !responseHeaders.isEmpty()) {
				log.debug("Response Header Keys: {}", responseHeaders.keySet());

				if (null != dispatcherRequest.getCookieHandlerWrapper()) {
					setCookies(url, dispatcherRequest, responseHeaders);
				}

				as4Response.setResponseHeaders(responseHeaders);
			}
		}
	}

	/**
	 * Lets a subclass or same-package code supply the dispatch used in place of one built per
	 * call.
	 */
	protected void setDispatcher(Dispatch<SOAPMessage> dispatch) {
		this.dispatch = dispatch;
	}

	/**
	 * Builds a dispatch on a port added at run time, bound to the SOAP 1.2 HTTP binding at
	 * endpointURL. MESSAGE mode makes the whole SOAP envelope, not just the body, the value passed
	 * in and returned.
	 */
	private Dispatch<SOAPMessage> getDispatch(String endpointURL) {
		QName serviceName = new QName(null, "");
		QName portName = new QName(null, "");
		Service svc = AS4Util.getWSService(serviceName);
		svc.addPort(portName, "http://www.w3.org/2003/05/soap/bindings/HTTP/", endpointURL);

		return svc.createDispatch(portName, SOAPMessage.class, Service.Mode.MESSAGE);
	}

}
