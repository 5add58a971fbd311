package com.sap.it.commons.monitoring;

@Deprecated
public class MonitoringTools {

    private MonitoringTools() {
    }

    /**
     * Volatile so a replacement made by setDefaultMonitoringAdmin is visible to all threads
     * without further synchronization.
     */
    private static volatile MonitoringAdmin defaultMonitoringAdmin = SunJvmMonitoringAdmin.getInstance();

    /**
     * Gets the default monitoring admin instance.
     * 
     * @return The default monitoring admin instance. Never <code>null</code>. By default it is a
     *         {@link SunJvmMonitoringAdmin}
     */
    public static MonitoringAdmin getDefaultMonitoringAdmin() {
        return defaultMonitoringAdmin;
    }

    /**
     * Sets the default monitoring admin.
     * 
     * <p>
     * The default monitoring admin is initialized in <code>SunJvmMonitoringAdmin</code> mode to directly show possible
     * monitoring data without setup effort. But pay attention: Using a different API than the
     * <code>MonitoringAdmin</code> interface after exchanging the default <code>MonitoringAdmin</code> by a different
     * implementation, one might use the old default admin because the pointer is already cached in a long-living thread.
     * 
     * @param monitoringAdmin
     *            The new monitoring admin tool. Use <code>null</code> to disable monitoring tools.
     *
     */
    public static void setDefaultMonitoringAdmin(MonitoringAdmin monitoringAdmin) {
        // Null is mapped to the null-object admin, which keeps the getter's never-null guarantee
        // and lets callers skip null checks.
        defaultMonitoringAdmin = monitoringAdmin == null ? NullMonitoringAdmin.getInstance() : monitoringAdmin;
    }

}
