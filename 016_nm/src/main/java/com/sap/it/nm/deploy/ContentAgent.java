package com.sap.it.nm.deploy;

/**
 * Every operation here is deprecated; each one addresses an artifact only by its unique name
 * string.
 */
public interface ContentAgent {
    @Deprecated
	void deactivateArtifact(String artifactName);
    @Deprecated
    void activateArtifact(String artifactName);
    /**
     * 
     * @param artifactName unique artifact identifier, e.g. &lt;bundle-symbolic-name&gt;&lt;bundle-version&gt; for runtime plugins
     */
    @Deprecated
	boolean isArtifactDeactivated(String artifactName);
}
