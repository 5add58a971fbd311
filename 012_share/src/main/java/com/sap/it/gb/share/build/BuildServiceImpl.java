package com.sap.it.gb.share.build;

import com.sap.it.gb.share.common.Content;
import com.sap.it.gb.share.common.CopyPattern;
import com.sap.it.gb.share.mode.GBMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Manifest;

/**
 * Keeps the build providers registered under a bundle type and builds a project
 * with the provider registered for the SAP-BundleType of the project's manifest; projects of any
 * other type are built by the generic provider.
 */
public class BuildServiceImpl implements BuildService {

	/**
	 * Keyed by bundle type; registering the same name again replaces the earlier provider.
	 */
	private final Map<String, IBuildProvider> providers = new HashMap<String, IBuildProvider>();

	private final IBuildProvider defaultProvider = new GenericBuildProvider();

	@Override
	public void register(String providerName, IBuildProvider buildProvider) throws BuildException {
		providers.put(providerName, buildProvider);
	}

	/**
	 * This service copies no content before a build, so it adds no copy rules to the map.
	 */
	@Override
	public void prepareContentForCopy(String prefix, Map<CopyPattern, Content> copyData) throws BuildException {
	}

	/**
	 * No part registers build contributors.
	 */
	@Override
	public void register(String buildProviderPrefix, IBuildContributor buildContributor) throws BuildException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Builds the project whose archive is given and whose content lies in the folder path.
	 */
	public List<byte[]> build(byte[] project, String path, GBMode mode) throws BuildException {
		String bundleType = readBundleType(new File(path, "META-INF/MANIFEST.MF"));
		// A missing manifest or attribute gives a null type, which falls to the generic provider
		// unless a provider was registered under null.
		IBuildProvider provider = providers.containsKey(bundleType) ? providers.get(bundleType) : defaultProvider;
		// A refusal ends the build with a BuildException naming the bundle type; there is no
		// fallback to the generic provider.
		if (!provider.canBuild(project)) {
			throw new BuildException("The build provider for bundle type " + bundleType + " cannot build the project");
		}
		return provider.build(project, path, mode);
	}

	private String readBundleType(File manifestFile) throws BuildException {
		// A missing manifest is no error; only a manifest that exists but cannot be read fails the
		// build.
		if (!manifestFile.isFile()) {
			return null;
		}
		try (InputStream in = new FileInputStream(manifestFile)) {
			return new Manifest(in).getMainAttributes().getValue("SAP-BundleType");
		} catch (IOException e) {
			throw new BuildException("Cannot read " + manifestFile, e);
		}
	}
}
