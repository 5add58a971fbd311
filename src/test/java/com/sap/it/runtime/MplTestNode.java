/*
 * Runs flows on a runtime node for tests and reads their MPLs back. The status monitor is set up
 * with the retry alert threshold, and every error event it publishes is collected in a list. Each
 * flow is started as its own Camel context from a route builder. The rendered MPLs are then read
 * as UTF-8 text from the "mpl" subfolder of the output folder. awaitMpl polls those files until
 * one has a "name = value" line, which is the same match has and assertHas use.
 */
package com.sap.it.runtime;

import com.sap.it.op.ed.IntegrationOperationsErrorEvent;
import com.sap.it.op.mpl.status.CentralStatusMonitor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.impl.DefaultCamelContext;

import static org.junit.Assert.assertTrue;

/** The runtime node as the tests start it: flows from route builders, MPLs read back from the sink's folder. */
class MplTestNode extends RuntimeNode {

    /**
     * Error events may be added from route threads while a test reads them, and a copy-on-write
     * list allows that without locking.
     */
    final List<IntegrationOperationsErrorEvent> errorEvents = new CopyOnWriteArrayList<>();
    int retryAlertThreshold = -1;

    MplTestNode(File outFolder) {
        super(outFolder);
    }

    @Override
    protected void configure(CentralStatusMonitor monitor) {
        super.configure(monitor);
        monitor.setRetryAlertThreshold(retryAlertThreshold);
        monitor.setErrorEventPublisher(errorEvents::add);
    }

    DefaultCamelContext flow(String name, RouteBuilder routes) throws Exception {
        DefaultCamelContext context = createContext(name);
        context.addRoutes(routes);
        context.start();
        // The context joins the node's contexts list only after it has started, so a context whose
        // start throws is left out.
        contexts.add(context);
        return context;
    }

    /** The rendered MPLs written so far. */
    List<String> mpls() throws IOException {
        List<String> mpls = new ArrayList<>();
        File[] files = new File(outFolder, "mpl").listFiles();
        // listFiles gives null while the "mpl" folder does not exist yet, which yields an empty
        // list instead of an exception.
        for (File file : files == null ? new File[0] : files) {
            mpls.add(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        return mpls;
    }

    /** Waits up to 10 s for an MPL holding the given attribute value. */
    String awaitMpl(String name, String value) throws Exception {
        // 200 passes of 50 ms give the 10 s limit, and every pass reads the folder again to pick
        // up newly written MPLs.
        for (int i = 0; i < 200; i++) {
            for (String mpl : mpls()) {
                if (has(mpl, name, value)) {
                    return mpl;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no MPL with " + name + " = " + value + " in " + mpls());
    }

    static boolean has(String mpl, String name, String value) {
        // The value is quoted but the name is used as a regex. One or more spaces may come before
        // the "=", and exactly one must follow it. Because of the "(?m)" and "$", the value must
        // end its line, so name "StepId" with value "CallActivity_1" matches "  StepId =
        // CallActivity_1" but not "StepId = CallActivity_10".
        return Pattern.compile("(?m)^\\s*" + name + "\\s*= " + Pattern.quote(value) + "$").matcher(mpl).find();
    }

    static void assertHas(String mpl, String name, String value) {
        assertTrue(name + " = " + value + " expected in\n" + mpl, has(mpl, name, value));
    }
}
