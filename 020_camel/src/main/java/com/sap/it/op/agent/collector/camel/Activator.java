package com.sap.it.op.agent.collector.camel;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class controls the plug-in life cycle
 */
public class Activator implements BundleActivator {

    private static final Logger LOG = LoggerFactory.getLogger(Activator.class);

    // The context of this bundle, null while the bundle is stopped
    static BundleContext bundleContext;

    @Override
    public synchronized void start(BundleContext context) throws Exception {
        LOG.debug("BundleContext received in Activator.start method");
        // Kept in a static field so code without a bundle reference can reach the context through
        // getBundleContext.
        bundleContext = context;
    }

    @Override
    public synchronized void stop(BundleContext context) throws Exception {
        // After this, getBundleContext returns null, so callers looking up services must not run
        // once the bundle has stopped.
        bundleContext = null;
    }

    /**
     * Returns the bundle context
     *
     * @return the bundle context, or <code>null</code> if the bundle is not started
     */
    public static BundleContext getBundleContext() {
        return bundleContext;
    }

}
