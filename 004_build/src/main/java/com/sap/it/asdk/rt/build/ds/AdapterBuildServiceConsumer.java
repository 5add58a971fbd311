/*
 * Registers a subsystem build provider for the adapter bundle type with an OSGi build service when
 * that service is bound, and then asks the service to prepare copy content for the same type. On
 * activation, the system bundle's headers are passed to an import-package whitelist. That same
 * whitelist instance was handed to the subsystem provider when it was constructed.
 */
package com.sap.it.asdk.rt.build.ds;

import com.sap.it.asdk.rt.build.AdapterBuildProvider;
import com.sap.it.asdk.rt.build.AdapterSubsystemBuildProvider;
import com.sap.it.asdk.rt.build.ImportPackageWhitelist;
import com.sap.it.gb.share.build.BuildException;
import com.sap.it.gb.share.build.BuildService;
import com.sap.it.gb.share.build.IBuildProvider;
import com.sap.it.gb.share.common.Content;
import com.sap.it.gb.share.common.CopyPattern;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Build service Consumer for Adapter
 */
public class AdapterBuildServiceConsumer {

	private static final Logger log = LoggerFactory.getLogger(AdapterBuildServiceConsumer.class);

	private static final String ADAPTER_BUNDLE_TYPE = "IntegrationAdapter";

	private IBuildProvider buildProvider = new AdapterBuildProvider();
	private final ImportPackageWhitelist importPackageWhitelist = new ImportPackageWhitelist();
	/**
	 * Gets the same whitelist object that activate fills.
	 */
	private IBuildProvider subsystemBuildProvider = new AdapterSubsystemBuildProvider(importPackageWhitelist);

	public void activate(BundleContext context) {
		log.debug("Activate adapter build provider");

		// bundle 0 is the OSGi system bundle
		if (context.getBundle(0) != null) {
			importPackageWhitelist.whitelistSystemBundlePackages(context.getBundle(0).getHeaders());
		}
	}

	public void bindBuildService(BuildService buildService) {
		log.info("---> bunding of BuildService to IFLBuildServiceConsume begin --->");
		init(buildService);
		log.info("---> bunding of BuildService to IFLBuildServiceConsume end --->");
	}

	private void init(BuildService buildService) {
		try {
			log.info(MessageFormat.format("Registering AdapterSubsystemBuildProvider for BundleType: ''{0}''", ADAPTER_BUNDLE_TYPE));
			buildService.register(ADAPTER_BUNDLE_TYPE, subsystemBuildProvider);

			// The map is passed in empty, with no copy patterns added.
			Map<CopyPattern, Content> resourceMovementMap = new HashMap<CopyPattern, Content>();
			log.info(MessageFormat.format("Preparing content for copy for Bundle-Type: ''{0}''", ADAPTER_BUNDLE_TYPE));
			buildService.prepareContentForCopy(ADAPTER_BUNDLE_TYPE, resourceMovementMap);
		} catch (BuildException e) {
			log.error("Error during initialization of Build Service --> Registering Adapter Build Provider failed", e);
		}
	}

}
