package com.sap.it.nm.types.osgi;

/**
 * Manifest headers/tags for the OSGi bundles deployed through NM.
 * 
 */
public interface ManifestConstants {
	/**
	 * String key for specifying the step in which the bundle needs to be
	 * started.
	 */
	public static final String SAP_NODEINITSTEP = "SAP-NodeInitStep";
	/**
	 * String key for specifying the artifact id.
	 */
	public static final String SAP_ARTIFACTID = "SAP-ArtifactId";

	/**
	 * Manifest header naming the start level for the bundle; the value is read as a header string.
	 */
	public static final String SAP_STARTLEVEL = "SAP-StartLevel";

	/**
	 * Manifest header naming the bundle type.
	 */
	public static final String SAP_BUNDLETYPE = "SAP-BundleType";

	/** Bundle should not be invoked via the Node Startup Activator */
	public static final String SAP_PREDEPLOYMENT = "SAP-PreDeployment";
}
