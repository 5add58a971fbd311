/*
 * Tests how adapter builds decide which imported packages are allowed. PackageUtil turns an OSGi
 * Export-Package header into bare package names. ImportPackageWhitelist starts with fixed patterns
 * and can then take in the packages that the system bundle exports. AdapterSubsystemBuildProvider
 * checks the component's Import-Package against the whitelist instance it was constructed with.
 * The last test mutates that same instance between two builds, and the second build's outcome
 * depends on that change.
 */
package com.sap.it.asdk.rt.build;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.it.gb.node.Jars;
import com.sap.it.gb.share.build.BuildException;
import com.sap.it.gb.share.mode.GBMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImportRulesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void exportHeadersAreSplitIntoPackageNames() {
		// Each clause keeps only the text before its first semicolon, and clauses are split on
		// commas, so the version parameter drops out.
		assertEquals(asList("org.foo", "org.bar"), PackageUtil.splitToPackageList("org.foo;version=1.0,org.bar"));
		assertEquals(asList("org.x_y", "org.z"), PackageUtil.splitToPackageList("org.x_y;version=\"1\",org.z"));
		assertEquals(asList("org.a", "org.b"), PackageUtil.splitToPackageList("org.a;x-internal:=true,org.b"));
		// Spaces around the semicolon and after the comma are trimmed from the names.
		assertEquals(asList("org.a", "org.b"), PackageUtil.splitToPackageList("org.a ; version=\"1\", org.b"));
		// version ranges and lists in quotes stay in their clause
		assertEquals(asList("org.a", "org.b", "org.e"), PackageUtil.splitToPackageList(
				"org.a;version=\"[1.0,2.0)\";uses:=\"org.c,org.d\",org.b;resolution:=optional,org.e;version=\"(1,2]\""));
	}

	@Test
	public void whitelistAllowsFixedPatternsAndSystemBundleExports() {
		ImportPackageWhitelist whitelist = new ImportPackageWhitelist();
		assertTrue(whitelist.matches("javax.xml.bind"));
		assertTrue(whitelist.matches("org.apache.camel.spi"));
		assertTrue(whitelist.matches("org.osgi.framework"));
		// A pattern covers packages below org.osgi but not the bare org.osgi itself.
		assertFalse(whitelist.matches("org.osgi"));
		assertFalse(whitelist.matches("sun.misc"));

		Hashtable<String, String> headers = new Hashtable<String, String>();
		// The header value is parsed like any Export-Package, so a clause with the x-internal
		// directive is still whitelisted, as the assertion below shows.
		headers.put(ImportPackageWhitelist.EXPORT_PACKAGE, "org.eclipse.osgi.internal;x-internal:=true,sun.misc;version=0.0");
		whitelist.whitelistSystemBundlePackages(headers);
		assertTrue(whitelist.matches("sun.misc"));
		assertTrue(whitelist.matches("org.eclipse.osgi.internal"));
	}

	@Test
	public void adapterBuildChecksImportsAgainstTheWhitelistItIsGiven() throws Exception {
		// The folder given as the build path holds only a manifest that names the adapter and its
		// version.
		File path = folder.newFolder();
		new File(path, "META-INF").mkdir();
		Files.write(new File(path, "META-INF/MANIFEST.MF").toPath(),
				"Manifest-Version: 1.0\nSAP-AdapterName: Echo\nBundle-Version: 1.0.0\n\n".getBytes("UTF-8"));
		// The project jar's component imports org.slf4j and sun.misc, and only sun.misc is outside
		// the fixed patterns.
		byte[] project = Jars.jar("SAP-AdapterName: Echo",
				"component/echo.jar", Jars.jar("Bundle-SymbolicName: echo\nImport-Package: org.slf4j,sun.misc"),
				"metadata/echo.xml", "<ComponentMetadata ComponentId=\"ctype::Adapter/cname::Echo\"/>");
		ImportPackageWhitelist whitelist = new ImportPackageWhitelist();
		try {
			new AdapterSubsystemBuildProvider(whitelist).build(project, path.getPath(), GBMode.NORMAL);
			// Reached only if the build accepts sun.misc, which would fail the test.
			fail();
		} catch (BuildException expected) {
			// The message lists only the refused package; org.slf4j passes and is not named.
			assertEquals("Imported packages not allowed: [sun.misc]", expected.getMessage());
		}
		Hashtable<String, String> headers = new Hashtable<String, String>();
		headers.put(ImportPackageWhitelist.EXPORT_PACKAGE, "sun.misc");
		whitelist.whitelistSystemBundlePackages(headers);
		// The same whitelist object was just extended with sun.misc, so this build passes and
		// yields exactly one artifact.
		assertEquals(1, new AdapterSubsystemBuildProvider(whitelist).build(project, path.getPath(), GBMode.NORMAL).size());
	}
}
