/*
 * Exercises the shared logging, message-text, audit, metrics, thread-annotation, pattern time-out
 * and bounded-stream helpers through the calls their users make, with each result checked by
 * assertion. Logging goes to a recording proxy of the SLF4J logger interface, so the level and
 * formatted text of each call compare as plain strings. One test also checks that a regex access
 * policy past its time limit leaves no thread inside the regex engine. Another checks that message
 * instances still compare equal and still log after Java serialization.
 */
package com.sap.it.commons.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sap.it.commons.io.LimitedByteArrayOutputStream;
import com.sap.it.commons.logging.slf4j.internal.LoggerSlf4j;
import com.sap.it.commons.metrics.NoOpMetricsCollectorProvider;
import com.sap.it.commons.monitoring.MonitoringTools;
import com.sap.it.commons.nls.NLS;
import com.sap.it.commons.pattern.InterruptibleCharSequence;
import com.sap.it.commons.pattern.PatternValidationExceptionData;
import com.sap.it.commons.pattern.PatternValidationTimeoutException;
import com.sap.it.commons.security.AuditInformation;
import com.sap.it.commons.security.AuditInformationProvider;
import com.sap.it.commons.security.AuditInformationTools;
import com.sap.it.commons.security.artifactaccesspolicy.ArtifactReferenceCondition;
import com.sap.it.commons.security.artifactaccesspolicy.ArtifactReferenceConditionExpression;
import com.sap.it.commons.security.artifactaccesspolicy.ArtifactReferenceConditionExpressionType;
import com.sap.it.commons.thread.annotation.ThreadAnnotationType;
import com.sap.it.commons.thread.annotation.ThreadAnnotations;
import com.sap.it.nm.types.msg.ApiMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The commons helpers as their callers use them.
 */
@SuppressWarnings("deprecation")
public class CommonsTest {

	/**
	 * The static fields are filled from the named bundle when the class initializes; the
	 * assertions expect greeting to hold a placeholder that bind replaces and farewell to be plain
	 * text.
	 */
	public static class Texts extends NLS {
		public static String greeting;
		public static String farewell;
		static {
			NLS.initializeMessages("com.sap.it.commons.logging.texts", Texts.class);
		}
	}

	/** An SLF4J logger with every level on that records "level:text". */
	private static org.slf4j.Logger recorder(final List<String> lines) {
		// Every method whose name starts with "is" answers true, so every level counts as enabled;
		// any other call records its method name and first argument, so warn("x") becomes
		// "warn:x".
		return (org.slf4j.Logger) Proxy.newProxyInstance(CommonsTest.class.getClassLoader(),
				new Class<?>[] { org.slf4j.Logger.class }, (proxy, method, args) -> {
					if (method.getName().startsWith("is")) {
						return Boolean.TRUE;
					}
					lines.add(method.getName() + ":" + args[0]);
					return null;
				});
	}

	@Test
	public void commonsJobs() throws Exception {
		List<String> lines = new ArrayList<>();
		// The expected lines show the level taken from the category (WARNING becomes warn), the
		// text prefixed with the three path parts and a colon, and {0} replaced by the extra
		// argument d1.
		Logger logger = new LoggerSlf4j(recorder(lines));
		logger.log(new MessageByText("WARNING", "nm", "api", "W1", "disk {0} full"), "d1");
		logger.log(MessageCategory.INFO, "nm", "api", "I1", "started");
		// A message built from a predefined message constant takes its level and text from that
		// constant; here it logs at error, with n1 filled into the text.
		logger.log(new MessageInstance(ApiMessage.ErrorRestarting, "n1"));
		assertEquals(Arrays.asList("warn:nm/api/W1: disk d1 full", "info:nm/api/I1: started",
				"error:NodeManagerApi/NODE_LIFECYCLE/ErrorRestarting: Could not restart n1"), lines);

		assertEquals("Hello you", NLS.bind(Texts.greeting, "you"));
		assertEquals("Bye", Texts.farewell);

		AuditInformation info = new AuditInformation("user", "test");
		AuditInformationProvider provider = () -> info;
		// Only the first provider is accepted: the second set returns false and the first keeps
		// answering, until removing it returns true and the current information becomes null.
		assertTrue(AuditInformationTools.setAuditInformationProvider(provider));
		assertFalse(AuditInformationTools.setAuditInformationProvider(() -> null));
		assertSame(info, AuditInformationTools.getCurrentAuditInformation());
		assertTrue(AuditInformationTools.removeAuditInformationProvider(provider));
		assertNull(AuditInformationTools.getCurrentAuditInformation());

		NoOpMetricsCollectorProvider metrics = new NoOpMetricsCollectorProvider();
		metrics.obtainCounterMetric("calls").increment();
		assertNull(metrics.getTenantName());

		// The annotation is set through one helper and read back through the monitoring admin with
		// a separately declared type enum, so both must see the same state.
		ThreadAnnotations.getDefaultThreadAnnotationHelper().setThreadAnnotation(ThreadAnnotationType.REQUEST, "mpl:1");
		assertEquals("mpl:1", MonitoringTools.getDefaultMonitoringAdmin()
				.getThreadAnnotation(com.sap.it.commons.monitoring.ThreadAnnotationType.REQUEST));

		// The pattern (.*a){20}b cannot match a string ending in c, and with twenty repeated .*
		// groups the backtracking runs far past the 50 ms the wrapper allows; the wrapper is
		// expected to throw once that time passes, carrying the object ID set as exception data.
		InterruptibleCharSequence input = new InterruptibleCharSequence("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaac",
				Duration.ofMillis(50));
		input.setExceptionData(new PatternValidationExceptionData("(.*a){20}b", "obj1"));
		try {
			Pattern.compile("(.*a){20}b").matcher(input).matches();
			throw new AssertionError("no time-out");
		} catch (PatternValidationTimeoutException e) {
			assertEquals("obj1", e.getObjectID());
		}

		// The test expects size() to be one CHUNK_SIZE, not the limit of 10, while getCount()
		// still counts all 3000 bytes written.
		LimitedByteArrayOutputStream out = new LimitedByteArrayOutputStream(10);
		out.write(new byte[3000]);
		assertEquals(LimitedByteArrayOutputStream.CHUNK_SIZE, out.size());
		assertEquals(3000, out.getCount());
	}

	/**
	 * Builds a condition on the single attribute name, whose expression has the given type and
	 * value.
	 */
	private static ArtifactReferenceCondition condition(ArtifactReferenceConditionExpressionType type, String value) {
		return new ArtifactReferenceCondition(Collections.singletonMap("name",
				new ArtifactReferenceConditionExpression(type, value)));
	}

	@Test
	public void accessPolicyPatternPastItsTimeoutStopsItsEvaluation() throws Exception {
		// A regex policy is matched against an exact-string condition holding the same
		// backtracking input as above; evaluation is expected to give up with a message naming a
		// 500 millisecond limit.
		ArtifactReferenceCondition policy = condition(ArtifactReferenceConditionExpressionType.regularExpression, "(.*a){20}b");
		try {
			policy.matches(condition(ArtifactReferenceConditionExpressionType.exactString, "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaac"));
			throw new AssertionError("no time-out");
		} catch (ArtifactReferenceCondition.AccessPolicyEvaluationException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("within 500 milliseconds"));
		}
		// Polls up to 40 times at 50 ms, about two seconds, for any live thread with a
		// java.util.regex frame on its stack; a thread left running the abandoned match keeps this
		// true and fails the test.
		boolean matching = true;
		for (int i = 0; i < 40 && matching; i++) {
			Thread.sleep(50);
			matching = Thread.getAllStackTraces().values().stream().anyMatch(
					stack -> Arrays.stream(stack).anyMatch(frame -> frame.getClassName().startsWith("java.util.regex.")));
		}
		assertFalse("the evaluating thread still matches", matching);
	}

	@Test
	public void messagesCompareByContentAndSurviveSerialization() throws Exception {
		// A parent with one child message, so the serialized form carries a nested list; equality
		// and hash code must hold for the copy read back, which is a different object.
		MessageInstance child = new MessageInstance(ApiMessage.ErrorRestarting, "n2");
		MessageInstance instance = new MessageInstance(Arrays.asList(child), ApiMessage.ErrorRestarting, "n1");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(instance);
		Object read = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(instance, read);
		assertEquals(instance.hashCode(), read.hashCode());

		// a message read back without a category is logged as an error
		List<String> lines = new ArrayList<>();
		new LoggerSlf4j(recorder(lines)).log((MessageInstance) read);
		assertEquals(1, lines.size());
		assertTrue(lines.get(0), lines.get(0).startsWith("error:"));

		// The anonymous subclass gives the exception's message: the parent's text, then each child
		// on its own line indented by two spaces.
		assertEquals("NodeManagerApi/NODE_LIFECYCLE/ErrorRestarting: Could not restart n1\n"
				+ "  NodeManagerApi/NODE_LIFECYCLE/ErrorRestarting: Could not restart n2", new MessageInstanceException(instance) {
					private static final long serialVersionUID = 1L;
				}.getMessage());
	}
}
