/*
 * Tests BuildNode.execute end to end on adapter projects that are assembled in memory with Jars.
 * The build helper wraps a project as the single artifact of a command. Failures do not throw;
 * they come back as a FAILED task state whose logs hold the message. A successful build yields a
 * subsystem archive (ESA). Its manifest, its component and its generated monitor bundle are then
 * read back with Jars.
 */
package com.sap.it.gb.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.it.cmd.ComponentMetadataHandler;
import com.sap.it.cmd.api.ComponentMetadataManager.ComponentType;
import com.sap.it.gb.commands.GBCommand;
import com.sap.it.gb.commands.response.GBResponseImpl;
import com.sap.it.nm.types.deploy.Artifact;
import com.sap.it.nm.types.task.TaskState;

import java.util.Arrays;
import java.util.Collections;
import java.util.jar.Attributes;

import org.junit.Test;

public class BuildNodeTest {

	/**
	 * The cname Example:Echo pairs the Bundle-Vendor with the SAP-AdapterName from the project
	 * headers below.
	 */
	private static final String ID = "ctype::Adapter/cname::Example:Echo/version::1.0.0";

	/**
	 * Wraps the project bytes as the single artifact of a tenant command, so a failed build is
	 * reported in the returned response.
	 */
	private static GBResponseImpl build(byte[] project) throws Exception {
		GBCommand command = new GBCommand("tenant");
		command.setContentArtifacts(Collections.singletonList(new Artifact("p1", "echo", null, project, null, null)));
		return BuildNode.execute(command);
	}

	/**
	 * The fixed headers mark the jar as an integration adapter named Echo from vendor Example;
	 * callers append further headers such as Bundle-Version.
	 */
	private static byte[] project(String adapterHeaders, Object... entries) throws Exception {
		return Jars.jar("SAP-BundleType: IntegrationAdapter\nSAP-AdapterName: Echo\nBundle-Vendor: Example\n" + adapterHeaders, entries);
	}

	@Test
	public void adapterProjectIsBuiltIntoASubsystem() throws Exception {
		// The component imports com.example.text, which libs/text.jar exports, together with
		// org.apache.camel.
		GBResponseImpl response = build(project("Bundle-Version: 1.0.0",
				"component/echo.jar", Jars.jar("Bundle-SymbolicName: com.example.echo\nImport-Package: org.apache.camel,com.example.text"),
				"libs/text.jar", Jars.jar("Bundle-SymbolicName: com.example.text\nExport-Package: com.example.text;version=1.0"),
				"metadata/echo.xml", "<ComponentMetadata ComponentId=\"" + ID + "\"/>"));

		// On failure the task logs become the assertion message.
		assertEquals(response.getTaskLogs(), TaskState.SUCCESS, response.getTaskState());
		byte[] esa = response.getOSGIBundles().get(0);
		Attributes subsystem = new java.util.jar.Manifest(new java.io.ByteArrayInputStream(Jars.entry(esa, "OSGI-INF/SUBSYSTEM.MF"))).getMainAttributes();
		assertEquals("com.example.echo", subsystem.getValue("Subsystem-SymbolicName"));
		// The library bundle is listed first and without a range, while the component and the
		// generated monitor bundle are pinned to exactly 1.0.0.
		assertEquals("com.example.text,com.example.echo;version=\"[1.0.0,1.0.0]\",com.example.echo.monitor;version=\"[1.0.0,1.0.0]\"",
				subsystem.getValue("Subsystem-Content"));
		byte[] component = Jars.entry(esa, "com.example.echo.jar");
		// The capability takes its name and description from vendor:adapter and points at the
		// metadata file inside the component.
		assertTrue(Jars.manifest(component).getMainAttributes().getValue("Provide-Capability")
				.contains("name:String=\"Example:Echo\"; description:String=\"Example:Echo\"; version:Version=\"1.0.0\"; metadata:String=\"/metadata/echo.xml\""));
		assertTrue(Jars.text(component, "metadata/echo.xml").contains(ID));
		// The monitor's blueprint lists the bundle names in the same order as Subsystem-Content.
		assertTrue(Jars.text(Jars.entry(esa, "com.example.echo.monitor.jar"), "OSGI-INF/blueprint/beans.xml")
				.contains("<list><value>com.example.text</value><value>com.example.echo</value></list>"));
		// A newly created handler already sees the ID, so the build registered the metadata where
		// later handler instances can find it.
		assertEquals(Arrays.asList(ID), new ComponentMetadataHandler().getComponentManager().getAllComponentIDs(ComponentType.Adapter, false));
		assertEquals("[GenerationAndBuild.generationandbuildcontent, NodeManager.DeployContent]",
				BuildNode.requiredRoles(new GBCommand("tenant")).toString());
	}

	@Test
	public void adapterComponentMayImportWhatTheSystemBundleExports() throws Exception {
		String metadata = "<ComponentMetadata ComponentId=\"" + ID + "\"/>";
		// org.w3c.dom and org.xml.sax pass the whitelist because the system bundle exports them.
		GBResponseImpl jre = build(project("Bundle-Version: 1.0.0", "metadata/echo.xml", metadata,
				"component/echo.jar", Jars.jar("Bundle-SymbolicName: com.example.echo\nImport-Package: org.w3c.dom,org.xml.sax")));
		assertEquals(jre.getTaskLogs(), TaskState.SUCCESS, jre.getTaskState());

		GBResponseImpl other = build(project("Bundle-Version: 1.0.0", "metadata/echo.xml", metadata,
				"component/echo.jar", Jars.jar("Bundle-SymbolicName: com.example.echo\nImport-Package: org.w3c.dom,com.example.missing")));
		assertEquals(TaskState.FAILED, other.getTaskState());
		// Only the package that nothing exports is reported; org.w3c.dom passes.
		assertEquals("Imported packages not allowed: [com.example.missing]", other.getTaskLogs());
	}

	@Test
	public void adapterProjectWithoutMetadataOrVersionFailsTheTask() throws Exception {
		byte[] component = Jars.jar("Bundle-SymbolicName: com.example.echo");
		GBResponseImpl noMetadata = build(project("Bundle-Version: 1.0.0", "component/echo.jar", component));
		assertEquals(TaskState.FAILED, noMetadata.getTaskState());
		assertEquals("The project has no metadata XML in metadata/", noMetadata.getTaskLogs());

		String metadata = "<ComponentMetadata ComponentId=\"" + ID + "\"/>";
		// Empty adapter headers leave out Bundle-Version, and the component jar has none either,
		// so no version can be found.
		GBResponseImpl noVersion = build(project("", "component/echo.jar", component, "metadata/echo.xml", metadata));
		assertEquals(TaskState.FAILED, noVersion.getTaskState());
		assertEquals("Neither component component/echo.jar nor the adapter manifest gives a Bundle-Version", noVersion.getTaskLogs());

		GBResponseImpl noComponent = build(project("Bundle-Version: 1.0.0", "metadata/echo.xml", metadata));
		// With no component jar at all, the build fails with another message.
		assertEquals("The project has no component, or its manifest gives no adapter version", noComponent.getTaskLogs());
	}
}
