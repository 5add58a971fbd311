/*
 * Starts one runtime node for the whole class, loads the push routes into Camel, and shares the
 * resulting context and producer template across all tests. Producer tests send through direct:
 * routes and check either the mock endpoint behind the consumer or the AS4ProducerException that
 * the push raises. The last test skips the producers: it posts raw ebMS envelopes to the sender
 * servlet over HTTP to check role checks, duplicate suppression and the message processing log. It
 * also tries the duplicate window on its own MessageStore.
 */
package com.sap.it.rt.adapter.as4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.it.rt.adapter.as4.datastore.MessageStore;
import com.sap.it.rt.adapter.as4.exception.AS4ProducerException;
import com.sap.it.runtime.RuntimeNode;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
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
 * AS4 push over HTTP on localhost: the producers (receiver adapter) of src/test/resources/as4/push-routes.xml push to
 * the consumers (sender adapter) behind the runtime node's sender servlet.
 */
public class AS4PushTest {

	/**
	 * One temporary folder serves the whole class and holds the node, its stores and its MPL
	 * files.
	 */
	@ClassRule
	public static final TemporaryFolder FOLDER = new TemporaryFolder();

	/**
	 * Set once before the first test and shared by every test.
	 */
	private static RuntimeNode node;
	private static CamelContext context;
	private static ProducerTemplate template;
	private static int port;

	/** A runtime node serving the AS4 sender servlet, with the test keystore and the user as4user (credential as4cred). */
	static RuntimeNode startAS4Node(TemporaryFolder folder) throws Exception {
		File secureStore = folder.newFile("secure.properties");
		// The secure store maps the credential alias as4cred to the user as4user and password
		// secret.
		Files.write(secureStore.toPath(), "as4cred.user=as4user\nas4cred.password=secret\n".getBytes(StandardCharsets.UTF_8));
		File users = folder.newFile("users.properties");
		// The user file gives as4user the password secret and the single role ESBMessaging.send.
		Files.write(users.toPath(), "as4user: secret, ESBMessaging.send\n".getBytes(StandardCharsets.UTF_8));
		// These settings are JVM-wide system properties, and the node reads them when it starts.
		System.setProperty("as4.keystore", "src/test/resources/as4/keystore.jks");
		System.setProperty("as4.securestore", secureStore.getPath());
		System.setProperty("as4.users", users.getPath());
		// Cleared so that the port read after startup is the one this node set; if the property is
		// missing there, unboxing it throws NullPointerException.
		System.clearProperty("as4.port");
		RuntimeNode node = new RuntimeNode(folder.newFolder("node"));
		node.startAS4();
		return node;
	}

	@BeforeClass
	public static void startNode() throws Exception {
		node = startAS4Node(FOLDER);
		port = Integer.getInteger("as4.port");
		// Loads the push routes into the node and returns their Camel context.
		context = node.start(new File("src/test/resources/as4/push-routes.xml"));
		template = context.createProducerTemplate();
	}

	@AfterClass
	public static void stopNode() {
		node.stop();
	}

	private static String lastBody(String mock) {
		List<Exchange> received = context.getEndpoint(mock, MockEndpoint.class).getReceivedExchanges();
		// Returns the body of the most recent exchange, or null when the endpoint has received
		// nothing.
		return received.isEmpty() ? null : received.get(received.size() - 1).getIn().getBody(String.class);
	}

	private static void assertPushFails(String route, String expected) {
		try {
			template.requestBody(route, "<doc>refused</doc>");
			// fail throws an AssertionError, which the catch below does not swallow.
			fail("push accepted");
		} catch (CamelExecutionException e) {
			// Camel wraps the producer's failure, so the check is made on the cause.
			assertTrue(e.getCause().toString(), e.getCause() instanceof AS4ProducerException);
			assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains(expected));
		}
	}

	@Test
	public void signedPushIsDeliveredAndItsSignedReceiptVerified() {
		String receipt = template.requestBody("direct:signed", "<doc>signed</doc>", String.class);
		assertEquals("<doc>signed</doc>", lastBody("mock:signed"));
		assertTrue(receipt, receipt.contains("Receipt>") && receipt.contains("NonRepudiationInformation"));
		// The header picks another signing algorithm for this one push.
		template.requestBodyAndHeader("direct:signed", "<doc>sha224</doc>", "SAP_AS4_Outbound_Signing_Algorithm", "sha224rsa");
		assertEquals("<doc>sha224</doc>", lastBody("mock:signed"));
	}

	@Test
	public void partyMismatchRaisesTheEbmsErrorInTheProducer() {
		// The producer raises the ebMS error that comes back for a party mismatch.
		assertPushFails("direct:otherParty", "ebMS error 0001");
	}

	@Test
	public void unsignedMessageIsRefusedWhereASignatureIsRequired() {
		assertPushFails("direct:unsigned", "ebMS error 0101");
	}

	@Test
	public void encryptedCompressedPayloadReachesTheRouteAsSent() {
		template.requestBody("direct:sealed", "<doc>sealed and compressed</doc>");
		assertEquals("<doc>sealed and compressed</doc>", lastBody("mock:sealed"));
	}

	@Test
	public void receiptMustBeSignedWithTheConfiguredCertificate() {
		// One route's receipt is signed with the wrong key, and the other's is not signed at all.
		assertPushFails("direct:wrongReceiptKey", "receipt signature is not valid");
		assertPushFails("direct:unsignedReceipt", "receipt is not signed");
	}

	@Test
	public void pushWithoutTimeoutSecurityAndReceiptOptionsGetsAnUnsignedReceipt() {
		String receipt = template.requestBody("direct:plain", "<doc>plain</doc>", String.class);
		assertEquals("<doc>plain</doc>", lastBody("mock:plain"));
		// Without security options the receipt carries no Signature element.
		assertTrue(receipt, receipt.contains("Receipt>") && !receipt.contains("Signature"));
	}

	private static HttpURLConnection post(String path, String body) throws Exception {
		// Posts to /as4/ plus the path, with the SOAP 1.2 content type and basic credentials
		// matching the user file.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/as4/" + path).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/soap+xml; charset=UTF-8");
		connection.setRequestProperty("Authorization",
				"Basic " + Base64.getEncoder().encodeToString("as4user:secret".getBytes(StandardCharsets.UTF_8)));
		// The request body is closed before any response is read.
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		return connection;
	}

	@Test
	public void consumerRefusesASenderWithoutItsRoleAndDeliversADuplicateOnceWithinTheWindowAndClosesTheMpl() throws Exception {
		// A random message id keeps duplicate detection from matching a message from another test
		// or run.
		String id = UUID.randomUUID() + "@test";
		String message = "<S12:Envelope xmlns:S12=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:eb3=\"http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/\">"
				+ "<S12:Header><eb3:Messaging S12:mustUnderstand=\"true\"><eb3:UserMessage><eb3:MessageInfo><eb3:Timestamp>2026-01-01T00:00:00Z</eb3:Timestamp>"
				+ "<eb3:MessageId>" + id + "</eb3:MessageId></eb3:MessageInfo><eb3:PartyInfo>"
				+ "<eb3:From><eb3:PartyId type=\"urn:t\">SENDER</eb3:PartyId><eb3:Role>urn:initiator</eb3:Role></eb3:From>"
				+ "<eb3:To><eb3:PartyId type=\"urn:t\">RECEIVER</eb3:PartyId><eb3:Role>urn:responder</eb3:Role></eb3:To></eb3:PartyInfo>"
				+ "<eb3:CollaborationInfo><eb3:Service>urn:svc</eb3:Service><eb3:Action>Submit</eb3:Action><eb3:ConversationId>1</eb3:ConversationId>"
				+ "</eb3:CollaborationInfo></eb3:UserMessage></eb3:Messaging></S12:Header><S12:Body><doc>" + id + "</doc></S12:Body></S12:Envelope>";
		MockEndpoint plain = context.getEndpoint("mock:plain", MockEndpoint.class);
		// The restricted path refuses as4user, who holds only ESBMessaging.send.
		assertEquals(403, post("restricted", message).getResponseCode());
		// The count before posting is the baseline, and the first new exchange sits at this index.
		int before = plain.getReceivedCounter();
		HttpURLConnection first = post("plain", message);
		assertEquals(200, first.getResponseCode());
		assertTrue(lastBody("mock:plain").endsWith(">" + id + "</doc>"));
		HttpURLConnection second = post("plain", message);
		// Reading the response code makes the second request complete; its value is not checked.
		second.getResponseCode();
		// The duplicate within the window is not delivered again: one delivery in all.
		assertEquals(before + 1, plain.getReceivedCounter());
		// under ExactlyOnce the MPL of the delivered message is published, completed
		String mplId = plain.getReceivedExchanges().get(before).getIn().getHeader("SAP_MessageProcessingLogID", String.class);
		// The MPL file name maps / to _ and + to - in the log id.
		File mpl = new File(FOLDER.getRoot(), "node/mpl/" + mplId.replace('/', '_').replace('+', '-') + ".txt");
		String text = "";
		// Polls up to 100 times at 50 ms, about five seconds, until the log reports COMPLETED.
		for (int i = 0; i < 100 && !text.contains("OverallStatus       = COMPLETED"); i++) {
			Thread.sleep(50);
			text = mpl.exists() ? new String(Files.readAllBytes(mpl.toPath()), StandardCharsets.UTF_8) : "";
		}
		assertTrue(text, text.contains("OverallStatus       = COMPLETED"));
		// an id is kept only for the window of the store the consumer builds (duplicatePersistDuration; here one second)
		MessageStore ids = new MessageStore(1000);
		String later = UUID.randomUUID() + "@test";
		ids.storeMessageID(later);
		assertTrue(ids.isDuplicateAS4MessageID(later));
		// After 1100 ms the id has left the 1000 ms window.
		Thread.sleep(1100);
		assertFalse(ids.isDuplicateAS4MessageID(later));
	}
}
