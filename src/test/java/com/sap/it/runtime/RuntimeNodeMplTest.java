/*
 * Checks MPLs from flows run on an MplTestNode that writes into a fresh temporary folder for each
 * test. The first test sends one exchange through a route that completes and one through a route
 * that throws. It checks that each gets its own MPL, with status, sender, step ids and last error.
 * The second test binds a trace write service that records what it stores. Inside a processor it
 * writes through an adapter message log and through the script message log got from the registry's
 * ScriptContextProvider. It then checks properties, headers, the attachment, the single trace and
 * the stored attachment file.
 */
package com.sap.it.runtime;

import com.sap.it.api.ITApiFactory;
import com.sap.it.api.msglog.MessageLog;
import com.sap.it.api.msglog.MessageLogFactory;
import com.sap.it.api.msglog.adapter.AdapterMessageLog;
import com.sap.it.api.msglog.adapter.AdapterMessageLogFactory;
import com.sap.it.api.msglog.adapter.AdapterTraceMessageType;
import com.sap.it.op.agent.trace.TraceWriteService;
import com.sap.it.op.mpl.trace.TraceMessage;
import com.sap.it.spi.script.ScriptContextProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** R1 and R2: MPLs of a running flow, and the adapter and script message logs writing into them. */
public class RuntimeNodeMplTest {

    /**
     * A new root folder for each test keeps the MPL and store files of one test out of the next.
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
    public void flowPublishesCompletedAndFailedMplsWithTheirSteps() throws Exception {
        // The step ids end in "_1", while the assertions below expect the StepId values without
        // that last part, for example "CallActivity_1".
        DefaultCamelContext context = node.flow("OrderFlow", new RouteBuilder() {
            @Override
            public void configure() {
                from("direct:accept").setHeader("SAP_Sender", constant("Shop")).id("CallActivity_1_1")
                        .setBody(constant("accepted")).id("CallActivity_2_1");
                from("direct:reject").setBody(constant("rejected")).id("CallActivity_3_1")
                        .throwException(new IllegalStateException("order rejected")).id("EndEvent_4_1");
            }
        });
        ProducerTemplate template = context.createProducerTemplate();
        template.sendBody("direct:accept", "order");
        // ProducerTemplate.send keeps the thrown exception on the returned exchange instead of
        // rethrowing it, unlike sendBody, so the test goes on to check the failed MPL.
        template.send("direct:reject", exchange -> exchange.getIn().setBody("order"));

        // Exactly two MPLs are expected, one per sent exchange, whether it completed or failed.
        assertEquals(2, node.mpls().size());
        String completed = node.awaitMpl("OverallStatus", "COMPLETED");
        assertHas(completed, "ContextName", "OrderFlow");
        assertHas(completed, "SenderId", "Shop");
        assertHas(completed, "StepId", "CallActivity_1");
        assertHas(completed, "StepId", "CallActivity_2");
        String failed = node.awaitMpl("OverallStatus", "FAILED");
        // LastError holds the exception as its toString gives it: the class name, a colon and the
        // message.
        assertHas(failed, "LastError", "java.lang.IllegalStateException: order rejected");
        assertHas(failed, "LastErrorModelStepId", "EndEvent_4");
    }

    @Test
    public void adapterAndScriptMessageLogsWriteIntoTheMpl() throws Exception {
        List<TraceMessage> traces = new CopyOnWriteArrayList<>();
        // store returns "trace-" plus the count of traces so far, so the first stored trace gets
        // "trace-1". Only the flow named "AdapterFlow" reports trace as active.
        node.adapterMessageLogFactory.bindTraceWriteService(new TraceWriteService() {
            @Override
            public String store(TraceMessage traceMessage) {
                traces.add(traceMessage);
                return "trace-" + traces.size();
            }

            @Override
            public boolean isTraceActive(String flowName) {
                return "AdapterFlow".equals(flowName);
            }
        });
        DefaultCamelContext context = node.flow("AdapterFlow", new RouteBuilder() {
            @Override
            public void configure() {
                from("direct:send").setBody(constant("payload")).id("CallActivity_1_1").process(exchange -> {
                    AdapterMessageLog adapterLog = ITApiFactory.getApi(AdapterMessageLogFactory.class, exchange)
                            .getMessageLog(exchange, "Sending order", "ExampleAdapter", "msg-1");
                    adapterLog.putAdapterAttribute("Endpoint", "https://partner.example/orders");
                    adapterLog.setStringProperty("OrderNumber", "42");
                    adapterLog.writeTrace(adapterLog.createTraceMessage(AdapterTraceMessageType.RECEIVER_OUTBOUND,
                            "payload".getBytes(), true));
                    // The provider is registered under the class name of ScriptContextProvider,
                    // and its variable name must be "messageLogFactory".
                    ScriptContextProvider provider = (ScriptContextProvider) exchange.getContext().getRegistry()
                            .lookupByName(ScriptContextProvider.class.getName());
                    assertEquals("messageLogFactory", provider.getVariableName());
                    MessageLog scriptLog = ((MessageLogFactory) provider.getProvider()).getMessageLog(exchange);
                    scriptLog.setStringProperty("ScriptProp", "checked");
                    scriptLog.addCustomHeaderProperty("OrderId", "A-42");
                    scriptLog.addAttachmentAsString("note", "attached text", "text/plain");
                }).id("CallActivity_2_1");
            }
        });
        context.createProducerTemplate().sendBody("direct:send", "order");

        String mpl = node.awaitMpl("OverallStatus", "COMPLETED");
        assertHas(mpl, "OrderNumber", "42");
        assertHas(mpl, "ScriptProp", "checked");
        // Adapter attributes and custom header properties are checked only for both strings
        // appearing, not as a "name = value" line.
        assertTrue(mpl, mpl.contains("Endpoint") && mpl.contains("https://partner.example/orders"));
        assertTrue(mpl, mpl.contains("OrderId") && mpl.contains("A-42"));
        assertTrue(mpl, mpl.contains("AttachmentName=note"));
        // The single writeTrace call must give exactly one stored trace.
        assertEquals(1, traces.size());
        assertFalse("the body is whole", traces.get(0).isTruncated());
        // Files ending in ".properties" are skipped, so exactly one stored file must remain, and
        // its bytes must be the attachment text.
        File[] stored = new File(folder.getRoot(), "store").listFiles((dir, name) -> !name.endsWith(".properties"));
        assertEquals(1, stored.length);
        assertEquals("attached text", new String(Files.readAllBytes(stored[0].toPath()), "UTF-8"));
    }
}
