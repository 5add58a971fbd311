package com.sap.it.gb.share.build;

import com.sap.it.gb.share.common.Content;
import com.sap.it.gb.share.common.CopyPattern;

import java.util.Map;

/**
 * Providers and contributors are both registered under a name; contributors are tied to a provider
 * by its prefix.
 */
public interface BuildService {

	/**
	 * Registers a build provider under the given name
	 */
	void register(String providerName, IBuildProvider buildProvider)
			throws BuildException;
	/**
	 * A method used to configure data copy
	 */
	void prepareContentForCopy(String prefix, Map<CopyPattern, Content> copyData)
			throws BuildException;

	/**
	 * A method to register contributor for a build provider
	 */
	void register(String buildProviderPrefix, IBuildContributor buildContributor)
			throws BuildException;

}
