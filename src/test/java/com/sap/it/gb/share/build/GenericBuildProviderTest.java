/*
 * Tests the generic build of a project folder that has no SAP bundle type. The project helper lays
 * out a manifest, a blueprint file and a nested library jar under a temporary folder. One test
 * builds through BuildServiceImpl and reads the single resulting bundle back. The other drives
 * GenericBuildProvider directly into its two failure cases: no manifest, and an output path that
 * cannot be written.
 */
package com.sap.it.gb.share.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.it.gb.node.Jars;
import com.sap.it.gb.share.mode.GBMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.jar.Attributes;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GenericBuildProviderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The symbolic name carries the singleton directive, and the version has three segments; the
	 * tests below rely on both.
	 */
	private File project(String name) throws Exception {
		File root = folder.newFolder(name);
		new File(root, "META-INF").mkdirs();
		new File(root, "OSGI-INF/blueprint").mkdirs();
		new File(root, "lib").mkdirs();
		Files.write(new File(root, "META-INF/MANIFEST.MF").toPath(),
				"Manifest-Version: 1.0\nBundle-SymbolicName: com.example.greeting;singleton:=true\nBundle-Version: 1.2.3\n\n"
						.getBytes(StandardCharsets.UTF_8));
		Files.write(new File(root, "OSGI-INF/blueprint/greeting.xml").toPath(), "<blueprint/>".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(root, "lib/text.jar").toPath(), Jars.jar("Bundle-SymbolicName: text"));
		return root;
	}

	@Test
	public void buildsAProjectWithoutBundleTypeIntoOneBundle() throws Exception {
		// No project bytes are given, only the folder path; since the manifest has no bundle type,
		// the generic provider handles the build.
		List<byte[]> result = new BuildServiceImpl().build(null, project("greeting").getPath(), GBMode.ROBUST_DEPLOYMENT);

		assertEquals(1, result.size());
		Attributes headers = Jars.manifest(result.get(0)).getMainAttributes();
		// The class path lists the bundle root first and then the nested library.
		assertEquals(".,lib/text.jar", headers.getValue("Bundle-ClassPath"));
		assertNotNull(headers.getValue("SAP-ArtifactUUID"));
		// The built version keeps 1.2.3 and adds a qualifier of exactly fourteen digits.
		assertTrue(headers.getValue("Bundle-Version"), headers.getValue("Bundle-Version").matches("1\\.2\\.3\\.\\d{14}"));
		assertEquals("<blueprint/>", Jars.text(result.get(0), "OSGI-INF/blueprint/greeting.xml"));
		// The nested jar is copied whole, so its own manifest is still readable.
		assertEquals("text", Jars.manifest(Jars.entry(result.get(0), "lib/text.jar")).getMainAttributes().getValue("Bundle-SymbolicName"));
	}

	@Test
	public void failsWithBuildExceptionWithoutManifestOrWhenTheBundleCannotBeWritten() throws Exception {
		try {
			new GenericBuildProvider().build(null, folder.newFolder("empty").getPath(), GBMode.NORMAL);
			fail();
		} catch (BuildException expected) {
			// A folder with no META-INF/MANIFEST.MF fails with a message that names the manifest.
			assertTrue(expected.getMessage().contains("MANIFEST"));
		}
		File blocked = project("blocked");
		// A directory already sits at the output jar's path, named after the symbolic name without
		// its directive, so the bundle cannot be written there.
		new File(blocked, "com.example.greeting.jar").mkdir();
		try {
			new GenericBuildProvider().build(null, blocked.getPath(), GBMode.NORMAL);
			fail();
		} catch (BuildException expected) {
			assertTrue(expected.getMessage().startsWith("Build failed:"));
		}
	}
}
