/*
 * Runs AS4 exchanges over HTTP on localhost against one runtime node, started once for the class
 * with the routes of pull-routes.xml and stopped after all tests. The node comes from
 * AS4PushTest.startAS4Node inside the class's temporary folder. Each test sends through the shared
 * producer template to a direct route, then inspects the returned exchange, mock endpoints,
 * registry services or the files the node stored. Besides pull, receipts and push-and-push, tests
 * cover resending under reliable delivery, separate client certificates per call, the listed
 * sender endpoints, and a SAML push refused by the node's basic authentication.
 */
package com.sap.it.rt.adapter.as4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.it.api.adapter.monitoring.AdapterEndpointInformation;
import com.sap.it.api.adapter.monitoring.AdapterEndpointInformationService;
import com.sap.it.api.adapter.monitoring.Protocol;
import com.sap.it.rt.adapter.as4.component.AS4ClientEndpoint;
import com.sap.it.rt.adapter.as4.component.ReceiverConfigConstructor;
import com.sap.it.rt.as4.model.AS4ReceiverConfig;
import com.sap.it.rt.as4.util.AS4Util;
import com.sap.it.runtime.RuntimeNode;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;
import javax.net.ssl.X509KeyManager;
import org.apache.camel.CamelContext;
import org.apache.camel.CamelExecutionException;
import org.apache.camel.Exchange;
import org.apache.camel.ProducerTemplate;
import org.apache.camel.component.mock.MockEndpoint;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * AS4 pull, asynchronous receipts and push-and-push over HTTP on localhost, with the flows of
 * src/test/resources/as4/pull-routes.xml on one runtime node.
 */
public class AS4PullTest {

	/**
	 * A class rule keeps the folder for all tests and deletes it after the class; the node's
	 * files, including node/store, live under it.
	 */
	@ClassRule
	public static final TemporaryFolder FOLDER = new TemporaryFolder();

	/**
	 * These three are set only in startNode and shared by every test.
	 */
	private static RuntimeNode node;
	private static CamelContext context;
	private static ProducerTemplate template;

	@BeforeClass
	public static void startNode() throws Exception {
		node = AS4PushTest.startAS4Node(FOLDER);
		// The routes are loaded into the node that was just started; tests take endpoints and the
		// registry from the returned context.
		context = node.start(new File("src/test/resources/as4/pull-routes.xml"));
		template = context.createProducerTemplate();
	}

	@AfterClass
	public static void stopNode() {
		node.stop();
	}

	@Test
	public void pulledMessageIsVerifiedAndItsSignedReceiptIsCorrelatedWithThePullResponseAndSaved() throws Exception {
		// The receipt arrives on its own route after the pull, so the mock is told to expect one
		// exchange and assertIsSatisfied waits for it.
		MockEndpoint receipts = context.getEndpoint("mock:receipt", MockEndpoint.class);
		receipts.expectedMessageCount(1);
		// The ref header names the message to pull; the pulled body must be a UserMessage that
		// refers to it and has a gzip-compressed payload part.
		Exchange pull = template.request("direct:pull", exchange -> exchange.getIn().setHeader("ref", "order-1@test"));
		assertEquals(null, pull.getException());
		String pulled = pull.getIn().getBody(String.class);
		assertTrue(pulled, pulled.contains("UserMessage") && pulled.contains("<eb3:RefToMessageId>order-1@test<")
				&& pulled.contains("\"CompressionType\">application/gzip<"));
		// The attachment Response.zip is gunzipped and must hold the document built for
		// order-1@test.
		assertEquals("<doc>pulled order-1@test</doc>", context.getTypeConverter().convertTo(String.class,
				new GZIPInputStream(pull.getIn().getAttachment("Response.zip").getInputStream())));
		receipts.assertIsSatisfied();
		Exchange receipt = receipts.getReceivedExchanges().get(0);
		// The receipt's referenced message id must be the pulled message's id, and the receipt
		// must carry the same correlation header as the pull request.
		assertTrue(pulled.contains("<eb3:MessageId>" + receipt.getProperty("SAP_AS4_Receipt_RefToMessageId") + "<"));
		Exchange pullRequest = context.getEndpoint("mock:pullRequest", MockEndpoint.class).getReceivedExchanges().get(0);
		assertEquals(pullRequest.getIn().getHeader("SAP_MplCorrelationId"), receipt.getIn().getHeader("SAP_MplCorrelationId"));
		// Concatenates every .properties file in the node's store, so the check passes whichever
		// file holds the receipt step id.
		String stored = "";
		for (File meta : new File(FOLDER.getRoot(), "node/store").listFiles((folder, name) -> name.endsWith(".properties"))) {
			stored += new String(Files.readAllBytes(meta.toPath()), StandardCharsets.UTF_8);
		}
		assertTrue(stored, stored.contains("stepId=SAP_AS4_RECEIPT"));
	}

	@Test
	public void emptyChannelGivesAnEmptyBodyAndAPulledMessageSignedWithAnotherKeyIsRefused() {
		// An empty channel gives no error and a zero-length body; a pull answered with a message
		// signed by a key the route does not expect must fail with a verification error.
		Exchange empty = template.request("direct:pullEmpty", exchange -> exchange.getIn().setHeader("ref", "none@test"));
		assertEquals(null, empty.getException());
		assertEquals(0, empty.getIn().getBody(byte[].class).length);
		Exchange refused = template.request("direct:pullWrongKey", exchange -> exchange.getIn().setHeader("ref", "order-2@test"));
		assertTrue(String.valueOf(refused.getException()), refused.getException().getMessage().contains("failed verification"));
	}

	@Test
	public void messageSentAgainUnderAtLeastOnceKeepsItsIdAndIsDeliveredOnceUnderExactlyOnce() throws Exception {
		// The keystore supplies the certificate that each send checks the receipt against.
		KeyStore keystore = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream("src/test/resources/as4/keystore.jks")) {
			keystore.load(in, "changeit".toCharArray());
		}
		Exchange exchange = context.getEndpoint("direct:atLeastOnce").createExchange();
		exchange.getIn().setBody("<doc>once</doc>");
		// The first send checks the receipt against the sender certificate, so the receipt
		// signature is expected to fail.
		exchange.getIn().setHeader("SAP_AS4_Outbound_Verify_Receipt_Cert", keystore.getCertificate("sender"));
		template.send("direct:atLeastOnce", exchange);
		assertTrue(String.valueOf(exchange.getException()), exchange.getException().getMessage().contains("receipt signature is not valid"));
		// The error is cleared and the body set again, so the second send reuses the same
		// exchange, and with it the same message id, now checked against the receiver certificate.
		exchange.setException(null);
		exchange.getIn().setBody("<doc>once</doc>");
		exchange.getIn().setHeader("SAP_AS4_Outbound_Verify_Receipt_Cert", keystore.getCertificate("receiver"));
		template.send("direct:atLeastOnce", exchange);
		assertEquals(null, exchange.getException());
		// Both sends drew a receipt, yet mock:once must count only one delivery.
		assertEquals(1, context.getEndpoint("mock:once", MockEndpoint.class).getReceivedCounter());
	}

	@Test
	public void pullAndItsReceiptAuthenticateWithTheirOwnClientCertificates() throws Exception {
		// The endpoint URI sets separate client-certificate aliases: receiver for the pull and
		// sender for its receipt.
		AS4ClientEndpoint endpoint = context.getEndpoint("sap-as4:AS4Pull?endpointUrl=https://localhost/as4/pull/orders"
				+ "&authenticationType=clientCert&authPrivateKeyAlias=receiver&timeout=30&messageId=order-1@test&mpc=urn:mpc"
				+ "&pullReceiptOption=required&pullReceiptTargetURL=https://localhost/as4/receipt/orders"
				+ "&pullReceiptAuthenticationType=clientCert&pullReceiptAuthPrivateKeyAlias=sender&pullReceiptTimeout=30",
				AS4ClientEndpoint.class);
		Exchange exchange = endpoint.createExchange();
		// Building the receiver config yields one key manager set for the pull and one for the
		// receipt; the pull managers must offer receiver and not sender, and the receipt managers
		// must offer sender.
		AS4ReceiverConfig config = new ReceiverConfigConstructor(endpoint, exchange, "pull-1@test",
				AS4Util.createAdapterMessageLog(exchange, "pull-1@test", "Adapter Inbound Message Log", "Sender")).getReceiverConfigObject();
		X509KeyManager pull = (X509KeyManager) config.getKeyManagers()[0];
		X509KeyManager receipt = (X509KeyManager) config.getPullReceiptKeyManagers()[0];
		assertNotNull(pull.getPrivateKey("receiver"));
		assertNull(pull.getPrivateKey("sender"));
		assertNotNull(receipt.getPrivateKey("sender"));
	}

	@Test
	public void pushAndPushSendsTheRouteResultToTheResponseEndpoint() throws Exception {
		MockEndpoint responses = context.getEndpoint("mock:response", MockEndpoint.class);
		// The request is answered at once with a receipt, and the route's result, the question
		// wrapped in answer, must reach the response endpoint separately.
		responses.expectedBodiesReceived("<answer><doc>question</doc></answer>");
		String receipt = template.requestBody("direct:request", "<doc>question</doc>", String.class);
		assertTrue(receipt, receipt.contains("Receipt>"));
		responses.assertIsSatisfied();
	}

	@Test
	public void endpointInformationListsTheSenderEndpointsOfTheFlow() {
		// The service is looked up in the Camel registry under its class name.
		AdapterEndpointInformationService service = context.getRegistry()
				.lookupByNameAndType(AdapterEndpointInformationService.class.getName(), AdapterEndpointInformationService.class);
		Set<String> endpoints = new TreeSet<>();
		// Every sender endpoint of flow as4-pull-test must report the AS4 protocol, and the
		// relative URLs of their first instances, sorted by the TreeSet, must be exactly these
		// six.
		for (AdapterEndpointInformation information : service.getAdapterEndpointInformationByIFlow("as4-pull-test")) {
			assertEquals(Protocol.AS4, information.getProtocol());
			endpoints.add(information.getAdapterEndpointInstances().get(0).getRelativeEndpointUrl());
		}
		assertEquals("[/as4/once, /as4/pull/empty, /as4/pull/orders, /as4/receipt/orders, /as4/requests, /as4/responses]", endpoints.toString());
	}

	@Test
	public void samlPushGetsItsTokenFromTheTokenServiceAndIsRefusedOnlyByTheBasicAuthenticationOfTheNode() {
		try {
			template.requestBody("direct:saml", "<doc>with token</doc>");
			fail("push without basic authentication accepted");
		} catch (CamelExecutionException e) {
			// Walks to the innermost cause, whose message must be a 401 from /as4/requests, so the
			// push got as far as the node and only its basic authentication refused it.
			Throwable cause = e;
			while (cause.getCause() != null) {
				cause = cause.getCause();
			}
			assertTrue(cause.getMessage(), cause.getMessage().contains("'401: Unauthorized' when communicating with")
					&& cause.getMessage().endsWith("/as4/requests"));
		}
	}
}
