/*
 * Tests that BuilderProvider finds the message mapping builder declared on its extension point.
 * The test creates its own extension registry, makes it the default, and contributes plugin XML
 * that names EchoBuilder. It then checks that each lookup creates a new instance of that class.
 */
package com.sap.it.ide.mapping.mm;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.junit.Test;

public class BuilderProviderTest {

	/** The builder the test registers on the extension point. */
	public static class EchoBuilder implements MessageMappingBuilder {
		/**
		 * Every method is a no-op, and build returns null, because the test only checks the type
		 * and identity of the created object.
		 */
		public void setResourceRef(String resourceName, IFolder resourceRef) {
		}

		public void setDescription(String desc) {
		}

		public void setSourceMessage(IFile inputArtifact, String messageNS, Map<String, String> inputProperties) {
		}

		public void setTargetMessage(IFile outputArtifact, String messageNS, Map<String, String> outputProperties) {
		}

		public MessageMappingBuildResult build() {
			return null;
		}

		public void setProperties(Map<String, String> properties) {
		}
	}

	@Test
	public void findsTheBuilderRegisteredOnTheExtensionPoint() throws Exception {
		Object master = new Object();
		// The master token given here must be passed again to addContribution below, otherwise the
		// registry refuses the contribution.
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, master, null);
		// The default provider can be set only once per JVM; BuilderProvider then reads this
		// registry through RegistryFactory.
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
		// The plugin XML declares the extension point and one extension whose builder element
		// names EchoBuilder by its class name.
		String plugin = "<?xml version=\"1.0\"?><?eclipse version=\"3.4\"?><plugin>"
				+ "<extension-point id=\"com.sap.it.ide.mapping.mm.builder\" name=\"builder\"/>"
				+ "<extension point=\"com.sap.it.ide.mapping.mm.builder\"><builder class=\"" + EchoBuilder.class.getName()
				+ "\"/></extension></plugin>";
		registry.addContribution(new ByteArrayInputStream(plugin.getBytes(StandardCharsets.UTF_8)),
				ContributorFactorySimple.createContributor("mapping.test"), false, null, null, master);

		MessageMappingBuilder builder = BuilderProvider.getMessageMappingBuilder();
		assertTrue(builder instanceof EchoBuilder);
		// A second call returns a different object, so the provider creates a new builder on each
		// call.
		assertNotSame(builder, BuilderProvider.getMessageMappingBuilder());
	}
}
