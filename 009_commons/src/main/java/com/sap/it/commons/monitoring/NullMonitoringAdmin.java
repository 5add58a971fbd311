package com.sap.it.commons.monitoring;

/**
 * Null-object pattern. Do not receive any data and hardly consumes any memory.
 * 
 */
@Deprecated
public class NullMonitoringAdmin implements MonitoringAdmin {

    private NullMonitoringAdmin() {
    }

    /**
     * One shared snapshot serves every caller because restoring it does nothing and it carries no
     * per-thread state.
     */
    private static final ThreadAnnotationsSnapshot NULL_SANAPSHOT = new ThreadAnnotationsSnapshot() {

        @Override
        public void restore() {
        }
    };

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void setThreadAnnotation(ThreadAnnotationType annotationType, String value) {
    }

    @Override
    public String getThreadAnnotation(ThreadAnnotationType annotationType) {
        return null;
    }

    @Override
    public ThreadAnnotationsSnapshot createThreadAnnotationsSnapshot() {
        // Returns the same shared snapshot on every call, so identity comparisons between
        // snapshots from this admin always succeed.
        return NULL_SANAPSHOT;
    }

    /**
     * Declared after NULL_SANAPSHOT so that field is initialized before the singleton is built
     * during class initialization.
     */
    private static final MonitoringAdmin INSTANCE = new NullMonitoringAdmin();

    /**
     * Gets the singleton-instance.
     * 
     * @return Returns the singleton-instance. Never <code>null</code> and no different object than in any previous call.
     */
    public static MonitoringAdmin getInstance() {
        return INSTANCE;
    }
}
