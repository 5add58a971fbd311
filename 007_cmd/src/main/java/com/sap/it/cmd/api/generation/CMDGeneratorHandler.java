package com.sap.it.cmd.api.generation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records which generator generates the code of a component; a component registered without a
 * generator uses the default generator.
 */
public final class CMDGeneratorHandler {

	public static final String DEFAULT_GENERATOR = "default";

	private static final Map<String, String> generators = new ConcurrentHashMap<String, String>();

	private CMDGeneratorHandler() {
	}

	public static void registerGeneratorForComonent(String componentName, String generator) {
		// A null generator is stored as DEFAULT_GENERATOR, since ConcurrentHashMap takes no null
		// values. A null component name still throws NullPointerException, and registering a name
		// again replaces its generator.
		generators.put(componentName, generator == null ? DEFAULT_GENERATOR : generator);
	}
}
