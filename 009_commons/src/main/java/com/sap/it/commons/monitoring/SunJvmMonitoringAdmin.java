/*
 * Keeps annotation values in a per-thread map, reports itself always active and is exposed as one
 * shared instance. Snapshots copy the calling thread's map when created and install another copy
 * on restore, so later changes never alter a snapshot.
 */
package com.sap.it.commons.monitoring;

import com.sap.it.commons.lang.Checks;

import java.util.EnumMap;

/**
 * Keeps thread annotations in a per-thread map.
 * 
 */
@Deprecated
public class SunJvmMonitoringAdmin implements MonitoringAdmin {

    private SunJvmMonitoringAdmin() {
    }

    /**
     * initialValue gives each thread its own empty EnumMap on first access, so a fresh thread
     * reads null for every type.
     */
    static final ThreadLocal<EnumMap<ThreadAnnotationType, String>> THEAD_LOCAL_ANNOTATIONS = new ThreadLocal<EnumMap<ThreadAnnotationType, String>>() {

        @Override
        protected EnumMap<ThreadAnnotationType, String> initialValue() {
            return new EnumMap<ThreadAnnotationType, String>(ThreadAnnotationType.class);
        }
    };

    private static class SunJVMAnnotationSnapshot implements ThreadAnnotationsSnapshot {

        /**
         * Runs during construction, so it copies the map of the thread calling
         * createThreadAnnotationsSnapshot.
         */
        private EnumMap<ThreadAnnotationType, String> data = THEAD_LOCAL_ANNOTATIONS.get().clone();

        public SunJVMAnnotationSnapshot() {
        }

        @Override
        public void restore() {
            // Installs a copy rather than data, so later puts leave this snapshot intact and it
            // can be restored repeatedly.
            THEAD_LOCAL_ANNOTATIONS.set(data.clone());
        }

    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void setThreadAnnotation(ThreadAnnotationType threadAnnotationType, String value) {
        THEAD_LOCAL_ANNOTATIONS.get().put(Checks.nonNullArgument(threadAnnotationType, "threadAnnotationType must not be null."), value);
    }

    @Override
    public String getThreadAnnotation(ThreadAnnotationType threadAnnotationType) {
        return THEAD_LOCAL_ANNOTATIONS.get().get(threadAnnotationType);
    }

    @Override
    public ThreadAnnotationsSnapshot createThreadAnnotationsSnapshot() {
        return new SunJVMAnnotationSnapshot();
    }

    private static final MonitoringAdmin INSTANCE = new SunJvmMonitoringAdmin();

    /**
     * Gets the singleton-instance.
     * 
     * @return Returns the singleton-instance. Never <code>null</code> and no different object than in any previous call.
     */
    public static MonitoringAdmin getInstance() {
        return INSTANCE;
    }
}
