/*
 * Holds the manifest header names and project folder prefixes that the adapter build reads and
 * writes.
 */
package com.sap.it.asdk.rt.build;

/**
 * Util class which defines the keys which are relevant for the adapter projects.
 */
public final class AdapterContract {

    /**
     * The folder prefixes end in '/', so a startsWith check matches only entries inside the
     * folder, such as libs/a.jar but not libsx.jar.
     */
    public static final String COMPONENT_FOLDER = "component/";

    public static final String LIBS_FOLDER = "libs/";

    public static final String METADATA_FOLDER = "metadata/";

    public static final String ADAPTER_VERSION = "Adapter-Version";

    public static final String DEVELOPER_ID = "Developer-Id";

    public static final String ADAPTER_ID = "Adapter-Id";

    public static final String SAP_BUNDLE_TYPE = "SAP-BundleType";

    public static final String SAP_NODE_TYPE = "SAP-NodeType";

    public static final String SAP_ADAPTER_NAME = "SAP-AdapterName";

    public static final String SAP_BUNDLE_MANIFEST_VERSION = "Bundle-ManifestVersion";

    /**
     * Throws even when called through reflection, so no instance can exist.
     */
    private AdapterContract() throws InstantiationException {
        throw new InstantiationException("Instances of util classes are forbidden");
    }
}
