// Stand-in for the adapter development kit's subsystem build (the kit is another product, not
// here): a small working version. Unless told to skip it, it checks that every package the
// project's component and library bundles import is exported by one of them or allowed by the
// whitelist; then it builds the bundles with this project's AdapterBuildProvider (libraries,
// component with its metadata, monitor) and packs them into one subsystem archive (.esa) named
// after the component bundle.
package com.sap.cloud.adk.build;

import com.sap.cloud.adk.exception.AdapterBuildException;
import com.sap.it.asdk.rt.build.AdapterBuildProvider;
import com.sap.it.asdk.rt.build.AdapterContract;
import com.sap.it.asdk.rt.build.ImportPackageWhitelist;
import com.sap.it.asdk.rt.build.PackageUtil;
import com.sap.it.gb.share.build.BuildException;
import com.sap.it.gb.share.mode.GBMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AdapterSubsystemBuildHandler {

	private final ImportPackageWhitelist importPackageWhitelist;

	public AdapterSubsystemBuildHandler(ImportPackageWhitelist importPackageWhitelist) {
		this.importPackageWhitelist = importPackageWhitelist;
	}

	public List<byte[]> build(byte[] project, String path, boolean skipImportWhitelisting) throws AdapterBuildException {
		try {
			if (!skipImportWhitelisting) {
				checkImports(project);
			}
			return Collections.singletonList(subsystem(new AdapterBuildProvider().build(project, path, GBMode.NORMAL)));
		} catch (BuildException | IOException | IllegalStateException e) {
			throw new AdapterBuildException(e.getMessage(), e);
		}
	}

	private void checkImports(byte[] project) throws IOException, AdapterBuildException {
		Set<String> imports = new TreeSet<String>();
		Set<String> exports = new TreeSet<String>();
		JarInputStream in = new JarInputStream(new ByteArrayInputStream(project));
		for (JarEntry entry; (entry = in.getNextJarEntry()) != null;) {
			String name = entry.getName();
			if (name.endsWith(".jar") && (name.startsWith(AdapterContract.COMPONENT_FOLDER) || name.startsWith(AdapterContract.LIBS_FOLDER))) {
				Manifest manifest = new JarInputStream(in).getManifest();
				if (manifest != null) {
					addPackages(imports, manifest.getMainAttributes().getValue("Import-Package"));
					addPackages(exports, manifest.getMainAttributes().getValue("Export-Package"));
				}
			}
		}
		imports.removeAll(exports);
		for (String imported : new TreeSet<String>(imports)) {
			if (importPackageWhitelist.matches(imported)) {
				imports.remove(imported);
			}
		}
		if (!imports.isEmpty()) {
			throw new AdapterBuildException("Imported packages not allowed: " + imports);
		}
	}

	private static void addPackages(Set<String> packages, String header) {
		if (header != null) {
			packages.addAll(PackageUtil.splitToPackageList(header));
		}
	}

	private static byte[] subsystem(List<byte[]> bundles) throws IOException {
		Manifest subsystemManifest = new Manifest();
		Attributes attributes = subsystemManifest.getMainAttributes();
		attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		attributes.putValue("Subsystem-ManifestVersion", "1");
		attributes.putValue("Subsystem-Type", "osgi.subsystem.feature");
		StringBuilder content = new StringBuilder();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream esa = new ZipOutputStream(out);
		for (byte[] bundle : bundles) {
			Attributes headers = new JarInputStream(new ByteArrayInputStream(bundle)).getManifest().getMainAttributes();
			String symbolicName = headers.getValue("Bundle-SymbolicName").split(";")[0].trim();
			String version = headers.getValue("Bundle-Version");
			content.append(content.length() == 0 ? "" : ",").append(symbolicName);
			if (version != null) {
				content.append(";version=\"[").append(version).append(',').append(version).append("]\"");
			}
			if (headers.getValue("Provide-Capability") != null) {
				attributes.putValue("Subsystem-SymbolicName", symbolicName);
				attributes.putValue("Subsystem-Version", version);
			}
			esa.putNextEntry(new ZipEntry(symbolicName + ".jar"));
			esa.write(bundle);
			esa.closeEntry();
		}
		attributes.putValue("Subsystem-Content", content.toString());
		esa.putNextEntry(new ZipEntry("OSGI-INF/SUBSYSTEM.MF"));
		subsystemManifest.write(esa);
		esa.closeEntry();
		esa.close();
		return out.toByteArray();
	}
}
