/*
 * Checks how message processing logs (MPLs) are written, linked and finished, mostly by running
 * small Camel routes on an MplTestNode and asserting on the rendered MPL strings that its mpls()
 * and awaitMpl return. Each test gets its own node, built in a fresh temporary folder before the
 * test and stopped after it, so no MPLs carry over between tests. Route tests give each step an id
 * and drive it with a producer template or a polled file, then check counts of MPLs, their key
 * lines and error events. The last four tests skip routes and call the log part, tools,
 * configuration and adapter log classes directly.
 */
package com.sap.it.runtime;

import com.google.common.util.concurrent.Uninterruptibles;
import com.sap.it.api.msglog.adapter.AdapterMessageLogException;
import com.sap.it.op.agent.mpl.MplConfiguration;
import com.sap.it.op.agent.mpl.factory.adk.impl.AdapterMessageLogWithStatusImpl;
import com.sap.it.op.mpl.MessageProcessingLogFactory;
import com.sap.it.op.mpl.MessageProcessingLogPart;
import com.sap.it.op.mpl.MessageProcessingLogPartList;
import com.sap.it.op.mpl.MessageProcessingLogTools;
import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.camel.CamelContext;
import org.apache.camel.ProducerTemplate;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.impl.DefaultCamelContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static com.sap.it.runtime.MplTestNode.assertHas;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules the MPL of a running flow rests on: log levels, splits, aggregation, retries, shutdown. */
public class MplRulesTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards; the node and the retry
     * inbox both live under it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MplTestNode node;

    @Before
    public void startNode() throws Exception {
        node = new MplTestNode(folder.getRoot());
    }

    @After
    public void stopNode() {
        node.stop();
    }

    @Test
    public void logLevelNoneOfAnExchangeWritesNoMpl() throws Exception {
        DefaultCamelContext context = node.flow("LevelFlow", new RouteBuilder() {
            @Override
            public void configure() {
                from("direct:in").setBody(constant("done")).id("CallActivity_1_1");
            }
        });
        ProducerTemplate template = context.createProducerTemplate();
        // The NONE header applies only to this exchange, so no MPL is expected; the plain send
        // after it must produce exactly one.
        template.sendBodyAndHeader("direct:in", "quiet", "SAP_MessageProcessingLogLevel", "NONE");
        assertEquals(0, node.mpls().size());
        template.sendBody("direct:in", "logged");
        assertEquals(1, node.mpls().size());
    }

    @Test
    public void splitRecordsOneSegmentPerItem() throws Exception {
        DefaultCamelContext context = node.flow("SplitFlow", new RouteBuilder() {
            @Override
            public void configure() {
                // The ids are set on each step; the second one, given as CallActivity_2_, is
                // matched later as ModelStepId CallActivity_2.
                from("direct:in").split(body().tokenize(",")).id("CallActivity_1_1")
                        .setBody(simple("item ${body}")).id("CallActivity_2_");
            }
        });
        // "a,b,c" tokenizes into three items, so three sub-exchanges are expected.
        context.createProducerTemplate().sendBody("direct:in", "a,b,c");
        String mpl = node.awaitMpl("OverallStatus", "COMPLETED");
        // (?m) lets ^ and $ match at each line, so every matching line of the rendered MPL counts
        // once.
        assertEquals(3, count(mpl, "(?m)^\\s*Exchange \\S+ created as a sub-exchange of correlation \\S+:$"));
        assertEquals(3, count(mpl, "(?m)^\\s*ModelStepId\\s*= CallActivity_2$"));
    }

    @Test
    public void aggregationPublishesAnAggregatedMplLinkedFromItsParts() throws Exception {
        CamelContext context = node.start(new File("src/test/resources/mpl/aggregate-routes.xml"));
        ProducerTemplate template = context.createProducerTemplate();
        // Both sends carry order header 1, and the test expects them to end up in one aggregate
        // that is completed by size.
        template.sendBodyAndHeader("direct:in", "a", "order", "1");
        template.sendBodyAndHeader("direct:in", "b", "order", "1");
        String aggregated = node.awaitMpl("AggregateCompletedBy", "size");
        Matcher guid = Pattern.compile("MessageGuid\\s*= (\\S+)").matcher(aggregated);
        assertTrue(guid.find());
        assertHas(aggregated, "OriginComponentName", "CPI_tenant");
        List<String> mpls = node.mpls();
        // Three MPLs are expected: the aggregated one and the two part MPLs, each of which must
        // name the aggregated MessageGuid among its LocalSuccessors.
        assertEquals(3, mpls.size());
        for (String mpl : mpls) {
            // The literal depends on the exact rendering, with a newline and three spaces before
            // the guid.
            assertTrue(mpl, mpl.equals(aggregated) || mpl.contains("LocalSuccessors [\n   " + guid.group(1) + "\n"));
        }
    }

    @Test
    public void retriesOfAPolledFileAreCountedUpToTheAlert() throws Exception {
        // Set before the flow is built, so the alert fires once the retries reach two.
        node.retryAlertThreshold = 2;
        AtomicInteger polls = new AtomicInteger();
        File inbox = folder.newFolder("inbox");
        DefaultCamelContext context = node.flow("RetryFlow", new RouteBuilder() {
            @Override
            public void configure() {
                // Polling starts at once and repeats every 20 ms; every exchange ends in an
                // exception, and the test relies on the same file being polled again each time.
                from(inbox.toURI() + "?initialDelay=0&delay=20").id("StartEvent_1")
                        .process(exchange -> polls.incrementAndGet()).id("CallActivity_1_1")
                        .throwException(new IllegalStateException("partner down")).id("EndEvent_2_1");
            }
        });
        Files.write(new File(inbox, "order.xml").toPath(), "<order/>".getBytes());
        // Waits at most 200 × 50 ms, or 10 seconds, for six polls.
        for (int i = 0; i < 200 && polls.get() < 6; i++) {
            Thread.sleep(50);
        }
        context.stop();
        assertTrue(polls.get() >= 6);
        // Six or more polls pass the threshold of two several times, yet only one alert is
        // expected.
        assertEquals("one alert, when the retries reach the threshold", 1, node.errorEvents.size());
        assertTrue(node.errorEvents.toString(), node.errorEvents.get(0).toString().contains("iFlowId=RetryFlow, errorId=OpAgent.RetryThresholdReached"));
        List<String> mpls = node.mpls();
        assertEquals("the retries of one file share its MPL", 1, mpls.size());
        assertHas(mpls.get(0), "LastError", "java.lang.IllegalStateException: partner down");
    }

    @Test
    public void inflightExchangesAreAbandonedAtShutdown() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        DefaultCamelContext context = node.flow("SlowFlow", new RouteBuilder() {
            @Override
            public void configure() {
                from("direct:in").process(exchange -> Uninterruptibles.awaitUninterruptibly(release)).id("CallActivity_1_1");
            }
        });
        // A one-second shutdown timeout keeps stop from waiting for the blocked exchanges.
        context.getShutdownStrategy().setTimeout(1);
        ProducerTemplate template = context.createProducerTemplate();
        Thread logged = new Thread(() -> template.sendBody("direct:in", "logged"));
        Thread quiet = new Thread(() -> template.sendBodyAndHeader("direct:in", "quiet", "SAP_MessageProcessingLogLevel", "NONE"));
        logged.start();
        quiet.start();
        // Gives both threads time to reach the processor that blocks on the latch.
        Thread.sleep(500);
        context.stop();
        // Read before the latch is released, so the MPL shows the state that shutdown left.
        List<String> mpls = node.mpls();
        // Lets the blocked threads return so that the joins finish.
        release.countDown();
        logged.join();
        quiet.join();
        assertEquals("no MPL for the exchange at log level NONE", 1, mpls.size());
        assertHas(mpls.get(0), "OverallStatus", "ABANDONED");
        assertTrue(mpls.get(0), mpls.get(0).contains("was abandoned at shutdown"));
    }

    @Test
    public void rootBuiltFromAPrefixKnowsItsRootPartId() {
        MessageProcessingLogPart root = newRoot();
        assertEquals(root.getId(), root.get(TypedMessageProcessingLogKeys.TK_ROOT_PART_ID));
    }

    @Test
    public void receiversAddedAfterAnOverwriteAreKept() {
        MessageProcessingLogPart root = newRoot();
        // The test expects the receiver added with false to join the one added with true, not
        // replace it.
        MessageProcessingLogTools.updateReceiver(root, "partnerA", true);
        MessageProcessingLogTools.updateReceiver(root, "partnerB", false);
        assertEquals(new HashSet<>(Arrays.asList("partnerA", "partnerB")), root.get(TypedMessageProcessingLogKeys.TK_RECEIVER_IDS));
    }

    @Test
    public void lockedDefaultConfigurationKeepsItsArchiving() {
        try {
            // The default configuration is expected to refuse the change by throwing
            // IllegalStateException.
            MplConfiguration.getDefaultConfiguration().setArchivingConfig(null);
            fail("the locked default configuration was changed");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void adapterLogWithoutStatusEngineClosesAndPublishes() throws Exception {
        MessageProcessingLogPart root = newRoot();
        // Built only with the node's sink, the root part, the "AS4" name and the id "msg-1", the
        // other arguments being null.
        AdapterMessageLogWithStatusImpl log = new AdapterMessageLogWithStatusImpl(node.mplSink, root, null, null, "AS4", "msg-1", null);
        // Closing is expected to publish one MPL to the sink and to make the log refuse any
        // further attributes.
        log.close();
        assertEquals(1, node.mpls().size());
        try {
            log.putAdapterAttribute("name", "value");
            fail("a closed log took an attribute");
        } catch (AdapterMessageLogException expected) {
        }
    }

    /**
     * Builds a root part with id "guid" and an empty part list, using a scoping prefix computed
     * from the current time.
     */
    private static MessageProcessingLogPart newRoot() {
        return MessageProcessingLogFactory.getInstance().create(
                MessageProcessingLogTools.computeScopingPrefix(System.currentTimeMillis()), new MessageProcessingLogPartList(), "guid");
    }

    private static int count(String text, String regex) {
        int count = 0;
        // The loop body is empty: the counter rises once per find, so overlapping matches are not
        // counted.
        for (Matcher matcher = Pattern.compile(regex).matcher(text); matcher.find(); count++) {
        }
        return count;
    }
}
