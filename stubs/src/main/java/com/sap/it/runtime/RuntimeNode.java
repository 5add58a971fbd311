// Start of the runtime node (stands in for the host runtime that would load the flows as OSGi
// bundles with generated Blueprint contexts): one Camel context per routes file, with the MPL
// notifier, interceptor and shutdown strategy installed and the platform services in its registry.
package com.sap.it.runtime;

import com.sap.esb.camel.core.camel.aggregate.api.MonitoringAggregationStrategy;
import com.sap.esb.camel.core.camel.aggregate.api.MonitoringAggregationStrategyDelegate;
import com.sap.esb.camel.message.storage.api.MessageStorageWrite;
import com.sap.it.api.ITApiFactory;
import com.sap.it.api.msglog.MessageLogFactory;
import com.sap.it.api.msglog.adapter.AdapterMessageLogFactory;
import com.sap.it.nm.node.NodeLocal;
import com.sap.it.op.agent.api.MessageProcessingLogSink;
import com.sap.it.op.agent.collector.camel.MplEventNotifier;
import com.sap.it.op.agent.collector.camel.MplInterceptor;
import com.sap.it.op.agent.collector.camel.aggregator.impl.MonitoringAggregationStrategyDelegateImpl;
import com.sap.it.op.agent.collector.camel.impl.MplAttachmentWriterImpl;
import com.sap.it.op.agent.host.FixedNodeLocal;
import com.sap.it.op.agent.host.FolderMessageStore;
import com.sap.it.op.agent.host.FolderMplSink;
import com.sap.it.op.agent.host.FolderTraceWriteService;
import com.sap.it.op.agent.host.LoggingErrorEventPublisher;
import com.sap.it.op.agent.host.MplAttachmentLimit;
import com.sap.it.op.agent.host.SinkShutdownStrategy;
import com.sap.it.op.agent.mpl.MplAttachmentWriter;
import com.sap.it.op.agent.trace.TraceWriteService;
import com.sap.it.op.mpl.status.CentralStatusMonitor;
import com.sap.it.op.agent.mpl.factory.adk.impl.AdapterMessageLogFactoryAccessorImpl;
import com.sap.it.op.agent.mpl.factory.adk.impl.AdapterMessageLogFactoryImpl;
import com.sap.it.op.agent.mpl.factory.impl.MessageLogFactoryImpl;
import com.sap.it.op.agent.mpl.factory.script.impl.ScriptContextProviderImpl;
import com.sap.it.spi.script.ScriptContextProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import com.sap.it.api.adapter.monitoring.AdapterEndpointInformation;
import com.sap.it.api.adapter.monitoring.AdapterEndpointInformationService;
import com.sap.it.api.adapter.monitoring.AdapterEndpointInstance;
import com.sap.it.rt.adapter.as4.component.AS4ClientComponent;
import com.sap.it.rt.adapter.as4.endpoint.AS4SenderAdapterEndpointInfoService;
import com.sap.it.rt.adapter.as4.servlet.AS4SenderServlet;
import com.sap.it.rt.host.AS4Platform;
import com.sap.it.rt.host.TokenServiceStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.camel.CamelContext;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.impl.SimpleRegistry;
import org.apache.camel.model.AggregateDefinition;
import org.apache.camel.model.ProcessorDefinitionHelper;
import org.apache.camel.model.RouteDefinition;
import org.apache.camel.model.RoutesDefinition;
import org.apache.camel.processor.aggregate.AggregationStrategy;
import org.apache.camel.processor.aggregate.GroupedExchangeAggregationStrategy;
import org.eclipse.jetty.security.ConstraintMapping;
import org.eclipse.jetty.security.ConstraintSecurityHandler;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.UserStore;
import org.eclipse.jetty.security.authentication.BasicAuthenticator;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.security.Constraint;

/**
 * Runs the flows given as Camel XML routes files until the process is stopped. Settings (system
 * properties): {@code mpl.out} the folder the node writes to (default {@code target/runtime}: MPLs in mpl/, stored messages in store/, traces in trace/),
 * {@code mpl.logLevel} the MPL log level, {@code mpl.trace} the flows that are traced (comma
 * separated), {@code mpl.retryAlertThreshold} the number of retries of a polled file that raises an
 * error event; for the AS4 sender servlet {@code as4.port} its port on localhost (default: a free one) and
 * {@code as4.users} its users file (lines {@code user: password, role}), and the settings of
 * {@link AS4Platform}; {@code node.tenant} and {@code node.id} the tenant name and id of the local node.
 */
public class RuntimeNode {

    protected final File outFolder;
    protected final FolderMplSink mplSink;
    protected final FolderMessageStore messageStore;
    protected final FolderTraceWriteService traceWriteService;
    protected final MplAttachmentWriterImpl attachmentWriter = new MplAttachmentWriterImpl();
    protected final AdapterMessageLogFactoryImpl adapterMessageLogFactory = new AdapterMessageLogFactoryImpl();
    protected final MessageLogFactoryImpl messageLogFactory = new MessageLogFactoryImpl();
    protected final ScriptContextProviderImpl scriptContextProvider = new ScriptContextProviderImpl();
    protected final MonitoringAggregationStrategyDelegate aggregationDelegate;
    protected final AdapterEndpointInformationService as4EndpointInformation = new AS4SenderAdapterEndpointInfoService();
    protected final NodeLocal nodeLocal = new FixedNodeLocal(System.getProperty("node.tenant", "tenant"),
            System.getProperty("node.id", "node1"));
    protected final List<CamelContext> contexts = new ArrayList<>();
    private final CountDownLatch stopped = new CountDownLatch(1);
    private Server as4Server;

    public RuntimeNode(File outFolder) {
        this.outFolder = outFolder;
        mplSink = new FolderMplSink(new File(outFolder, "mpl"));
        messageStore = new FolderMessageStore(new File(outFolder, "store"));
        traceWriteService = new FolderTraceWriteService(new File(outFolder, "trace"),
                Arrays.asList(System.getProperty("mpl.trace", "").split(",")));
        MplAttachmentLimit attachmentLimit = new MplAttachmentLimit(Long.getLong("mpl.attachmentLimit", 10_000_000L));
        attachmentWriter.bindMessageStore(messageStore);
        attachmentWriter.bindMplAttCounter(attachmentLimit);
        attachmentWriter.bindCircuitBreaker(attachmentLimit);
        adapterMessageLogFactory.bindMplAttachmentWriter(attachmentWriter);
        adapterMessageLogFactory.bindTraceWriteService(traceWriteService);
        messageLogFactory.bindMplAttachmentWriter(attachmentWriter);
        scriptContextProvider.bindMessageLogFactory(messageLogFactory);
        aggregationDelegate = new MonitoringAggregationStrategyDelegateImpl() {
            {
                bindMessageProcessingLogSink(mplSink);
            }
        };
        AdapterMessageLogFactoryAccessorImpl accessor = new AdapterMessageLogFactoryAccessorImpl();
        accessor.bindFactory(adapterMessageLogFactory);
        ITApiFactory.registerApiHandler(AdapterMessageLogFactory.class, accessor);
    }

    /** The registry of a flow: the platform services and the log factories under their interface names. */
    protected SimpleRegistry createRegistry() {
        SimpleRegistry registry = new SimpleRegistry();
        registry.put(MessageProcessingLogSink.class.getName(), mplSink);
        registry.put(MessageStorageWrite.class.getName(), messageStore);
        registry.put(TraceWriteService.class.getName(), traceWriteService);
        registry.put(MplAttachmentWriter.class.getName(), attachmentWriter);
        registry.put(AdapterMessageLogFactory.class.getName(), adapterMessageLogFactory);
        registry.put(MessageLogFactory.class.getName(), messageLogFactory);
        registry.put(ScriptContextProvider.class.getName(), scriptContextProvider);
        registry.put(MonitoringAggregationStrategyDelegate.class.getName(), aggregationDelegate);
        registry.put(AdapterEndpointInformationService.class.getName(), as4EndpointInformation);
        registry.put(NodeLocal.class.getName(), nodeLocal);
        return registry;
    }

    /** A context for the given flow with the MPL notifier, interceptor and shutdown strategy installed. */
    protected DefaultCamelContext createContext(String flowName) {
        DefaultCamelContext context = new DefaultCamelContext(createRegistry());
        context.setName(flowName);
        MplEventNotifier notifier = new MplEventNotifier();
        configure(notifier);
        context.getManagementStrategy().addEventNotifier(notifier);
        context.addInterceptStrategy(new MplInterceptor());
        context.setShutdownStrategy(new SinkShutdownStrategy(context, mplSink));
        context.addComponent("sap-as4", new AS4ClientComponent());
        return context;
    }

    /** Sets the sink (before the context starts: the notifier hands it to its handlers on start). */
    protected void configure(CentralStatusMonitor monitor) {
        monitor.setMessageProcessingLogSink(mplSink);
        monitor.setRetryAlertThreshold(Integer.getInteger("mpl.retryAlertThreshold", -1));
        monitor.setErrorEventPublisher(new LoggingErrorEventPublisher());
    }

    /** Loads the routes file into a new context named after the flow (the routes' id, else the file name) and starts it. */
    public CamelContext start(File routesFile) throws Exception {
        RoutesDefinition routes;
        try (InputStream in = new FileInputStream(routesFile)) {
            routes = new DefaultCamelContext().loadRoutesDefinition(in);
        }
        String flowName = routes.getId() != null ? routes.getId() : routesFile.getName().replaceFirst("\\.xml$", "");
        DefaultCamelContext context = createContext(flowName);
        for (RouteDefinition route : routes.getRoutes()) {
            for (Iterator<AggregateDefinition> it = ProcessorDefinitionHelper.filterTypeInOutputs(route.getOutputs(),
                    AggregateDefinition.class); it.hasNext();) {
                monitor(it.next(), context);
            }
        }
        context.addRouteDefinitions(routes.getRoutes());
        context.start();
        contexts.add(context);
        return context;
    }

    /** Wraps the strategy of the aggregate (the one set, the named one or the grouped one): aggregations are logged. */
    protected void monitor(AggregateDefinition aggregate, CamelContext context) {
        AggregationStrategy strategy = aggregate.getAggregationStrategy();
        String ref = aggregate.getStrategyRef();
        Object named = ref == null ? null : context.getRegistry().lookupByName(ref);
        if (strategy == null && named instanceof AggregationStrategy) {
            strategy = (AggregationStrategy) named;
            aggregate.setStrategyRef(null);
        } else if (strategy == null && Boolean.TRUE.equals(aggregate.getGroupExchanges())) {
            strategy = new GroupedExchangeAggregationStrategy();
            aggregate.setGroupExchanges(null);
            aggregate.setEagerCheckCompletion(true);
        }
        if (strategy != null) {
            aggregate.setAggregationStrategy(new MonitoringAggregationStrategy(strategy, aggregationDelegate));
        }
    }

    /**
     * Binds the AS4 adapter to the platform services and serves its sender servlet at /as4/* on
     * localhost, with basic authentication of the users who have the role ESBMessaging.send.
     *
     * @return the port
     */
    public int startAS4() throws Exception {
        AS4Platform.install(messageStore);
        // partners on this node share the JVM's kept-alive connections: a push-and-push sent from the servlet would
        // reuse the connection whose request it is still answering, and wait for ever
        System.setProperty("http.keepAlive", "false");
        as4Server = new Server();
        ServerConnector connector = new ServerConnector(as4Server);
        connector.setHost("localhost");
        connector.setPort(Integer.getInteger("as4.port", 0));
        as4Server.addConnector(connector);
        ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SECURITY);
        handler.addServlet(new ServletHolder("AS4SenderServlet", new AS4SenderServlet()), "/as4/*");
        handler.addServlet(new ServletHolder(new TokenServiceStandIn()), "/sts/*");
        Constraint constraint = new Constraint(Constraint.__BASIC_AUTH, "ESBMessaging.send");
        constraint.setAuthenticate(true);
        ConstraintMapping mapping = new ConstraintMapping();
        mapping.setConstraint(constraint);
        mapping.setPathSpec("/*");
        ConstraintSecurityHandler security = new ConstraintSecurityHandler();
        security.addConstraintMapping(mapping);
        ConstraintMapping tokenService = new ConstraintMapping();
        tokenService.setConstraint(new Constraint());
        tokenService.setPathSpec("/sts/*");
        security.addConstraintMapping(tokenService);
        security.setAuthenticator(new BasicAuthenticator());
        HashLoginService users = new HashLoginService("AS4");
        if (System.getProperty("as4.users") != null) {
            users.setConfig(System.getProperty("as4.users"));
        } else {
            users.setUserStore(new UserStore());
        }
        security.setLoginService(users);
        handler.setSecurityHandler(security);
        as4Server.setHandler(handler);
        as4Server.start();
        // routes reach the servlet through {{as4.port}}
        System.setProperty("as4.port", String.valueOf(connector.getLocalPort()));
        System.out.println("AS4 sender servlet at http://localhost:" + connector.getLocalPort() + "/as4/");
        return connector.getLocalPort();
    }

    public void stop() {
        for (CamelContext context : contexts) {
            try {
                context.stop();
            } catch (Exception e) {
                System.err.println("Could not stop " + context.getName() + ": " + e);
            }
        }
        if (as4Server != null) {
            try {
                as4Server.stop();
            } catch (Exception e) {
                System.err.println("Could not stop the AS4 servlet: " + e);
            }
        }
        stopped.countDown();
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: RuntimeNode routes.xml...");
            System.exit(2);
        }
        RuntimeNode node = new RuntimeNode(new File(System.getProperty("mpl.out", "target/runtime")));
        node.startAS4();
        run(node, args);
    }

    /** Starts the given routes files on the node and waits until the process is stopped. */
    protected static void run(RuntimeNode node, String[] routesFiles) throws Exception {
        Runtime.getRuntime().addShutdownHook(new Thread(node::stop));
        for (String routesFile : routesFiles) {
            try {
                node.start(new File(routesFile));
            } catch (Exception e) {
                // the shutdown hook stops the node
                System.err.println("Could not start " + routesFile + ": " + e);
                System.exit(1);
            }
        }
        System.out.println("Runtime node started " + node.contexts.size() + " flow(s); MPLs go to "
                + new File(node.outFolder, "mpl") + "; stop with Ctrl-C");
        for (AdapterEndpointInformation information : node.as4EndpointInformation.getAdapterEndpointInformation()) {
            for (AdapterEndpointInstance instance : information.getAdapterEndpointInstances()) {
                System.out.println(information.getProtocol() + " sender endpoint of " + information.getIntegrationFlowId()
                        + ": " + instance.getRelativeEndpointUrl()
                        + (instance.getAdditionalInfo() == null ? "" : " " + instance.getAdditionalInfo()));
            }
        }
        node.stopped.await();
    }
}
