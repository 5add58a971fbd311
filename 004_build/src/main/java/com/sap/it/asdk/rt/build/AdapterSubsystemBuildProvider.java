package com.sap.it.asdk.rt.build;

import com.sap.cloud.adk.build.AdapterSubsystemBuildHandler;
import com.sap.cloud.adk.exception.AdapterBuildException;
import com.sap.it.gb.share.build.BuildException;
import com.sap.it.gb.share.build.IBuildContributor;
import com.sap.it.gb.share.build.IBuildProvider;
import com.sap.it.gb.share.mode.GBMode;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdapterSubsystemBuildProvider implements IBuildProvider {

    private static final Logger log = LoggerFactory.getLogger(AdapterSubsystemBuildProvider.class);

    private final ImportPackageWhitelist importPackageWhitelist;

    public AdapterSubsystemBuildProvider(final ImportPackageWhitelist importPackageWhitelist) {
        this.importPackageWhitelist = importPackageWhitelist;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.sap.it.gb.share.build.IBuildProvider#build(byte[], String,
     * com.sap.it.gb.share.mode.GBMode)
     */
    @Override
    public List<byte[]> build(final byte[] project, final String path, final GBMode gbMode) throws BuildException {
        // The interface entry point never skips import whitelisting, and gbMode is not used.
        return build(project, path, false);
    }

    /**
     * This method builds a given subsystem project with or without import package
     * whitelist
     *
     * @param project                 - byte[] of the subsystem project
     * @param path                    - path to the subsystem project
     * @param skipImportWhitelisting  - Boolean flag to indicate whether to disable
     *                                or enable imports whitelisting
     * @return list of byte[] with all built artifacts
     * @throws BuildException
     *
     */
    public List<byte[]> build(final byte[] project, final String path, final boolean skipImportWhitelisting)
            throws BuildException {

        log.info("Inside Build Provider for Subsystems");
        final AdapterSubsystemBuildHandler buildHandler = new AdapterSubsystemBuildHandler(
                importPackageWhitelist);
        List<byte[]> result = null;
        try {
            // AdapterBuildException is rethrown as BuildException with the same message and cause.
            // Any other runtime exception passes through unchanged.
            result = buildHandler.build(project, path, skipImportWhitelisting);
        } catch (AdapterBuildException e) {
            log.error("Build Error: " + e.getMessage(), e);
            throw new BuildException(e.getMessage(), e);
        }
        return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.sap.it.gb.share.build.IBuildProvider#canBuild(byte[])
     */
    @Override
    public boolean canBuild(final byte[] projectToBeBuilt) throws BuildException {
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.sap.it.gb.share.build.IBuildProvider#executeContributors(
     * com.sap.it.gb.share.build.IBuildContributor)
     */
    @Override
    public void executeContributors(final IBuildContributor contributor) {
    }

}
