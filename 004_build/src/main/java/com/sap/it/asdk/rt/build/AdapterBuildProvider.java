/*
 * Turns an adapter project jar, given as bytes, into a list of OSGi bundle jars: a rewritten copy
 * of each libs/ jar, a rewritten copy of each component/ jar, and one generated monitor bundle
 * added last. build reads the project bytes three times. The first pass rewrites library manifests
 * and registers metadata XML. The second pass captures the first metadata XML entry and its bytes.
 * The third pass rewrites the component jars, using headers from an adapter manifest read from the
 * file system under path, the extra imports, a capability header and that metadata entry. Symbolic
 * names collected in the first and third passes feed the monitor's blueprint beans, which are
 * filled in from a classpath template.
 */
package com.sap.it.asdk.rt.build;

import com.sap.it.cmd.ComponentMetadataHandler;
import com.sap.it.cmd.api.ComponentMetadataManager;
import com.sap.it.cmd.api.generation.CMDGeneratorHandler;
import com.sap.it.gb.share.build.BuildException;
import com.sap.it.gb.share.build.IBuildContributor;
import com.sap.it.gb.share.build.IBuildProvider;
import com.sap.it.gb.share.mode.GBMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Build provider which transforms jars of components and adds mandatory headers to the manifests of the component jars.
 */

@Deprecated
public class AdapterBuildProvider implements IBuildProvider {

    private static final Logger log = LoggerFactory.getLogger(AdapterBuildProvider.class);

    private static final String MANIFEST_FILE_NAME = "MANIFEST.MF";

    /**
     * Namespace that opens the Provide-Capability clause built in
     * addCapabilitiyDefintionToManifest.
     */
    private static final String CAPABILITY_NS_PREFIX = "com.sap.it.capability.adapter";

    /**
     * Adapter manifest headers copied into each component manifest. A header present in the
     * adapter manifest overwrites the component's value, and a missing one leaves the component's
     * own value.
     */
    private static final List<String> manifestAttributesToBeAddedToComponent = Arrays.asList(AdapterContract.SAP_BUNDLE_TYPE, AdapterContract.SAP_NODE_TYPE,
            AdapterContract.DEVELOPER_ID, AdapterContract.ADAPTER_ID, AdapterContract.ADAPTER_VERSION, "Bundle-Version", "Bundle-Vendor");

    /**
     * Packages appended to Import-Package of every component manifest and of the monitor manifest.
     */
    private static final List<String> importPackagesToBeAddedToComponent = Arrays.asList("com.sap.it.op.component.check",
            "org.osgi.service.blueprint.container", "com.sap.it.nm.component", "com.sap.esb.monitoring.messages.adapter");


    /* (non-Javadoc)
     * @see com.sap.it.gb.share.build.IBuildProvider#canBuild(byte[])
     */
    @Override
    public boolean canBuild(byte[] projectToBeBuilt) throws BuildException {
        // Accepts every project, so any problem with its layout only shows up as an exception from
        // build.
        return true;
    }

    /* (non-Javadoc)
     * @see com.sap.it.gb.share.build.IBuildProvider#executeContributors(com.sap.it.gb.share.build.IBuildContributor)
     */
    @Override
    public void executeContributors(IBuildContributor contributors) {
    }



    /**
     * Returns the bundles in creation order: libs jars, then component jars, then the monitor jar.
     * A null project is rejected before anything is read. A missing adapter manifest, a libs or
     * component jar without Bundle-SymbolicName, or a missing adapter name raise
     * IllegalStateException. Missing metadata XML, Bundle-Version or adapter version raise
     * BuildException. I/O failures are rethrown as IllegalStateException.
     */
    @Override
    public List<byte[]> build(byte[] project, String path, GBMode gbMode) throws BuildException {
        if(project == null ) {
            throw new IllegalArgumentException("Project byte array must not be null");
        }
        List<byte[]> result;
        log.info("entering build method");
        JarInputStream in = null;
        JarInputStream componentJarInputStream = null;
        result = new ArrayList<byte[]>();
        try {
            // Read from disk under path, not from the project bytes; an absent file stops the
            // build before any bundle is produced.
            Manifest adapterManifest = readAdapterManifest(path);

            // we also keep a list of the symbolic names of the dependencies to later generate the beans including the
            // references to the dependent bundles. At this point, we don't know the symbolic name of the adapter, as it
            // might differ from the Artifact Id
            List<String> dependencySymbolicNames = new ArrayList<String>();

            JarEntry entry;

            // First pass: generate bundles with modified manifest for all jars in libs folder
            JarInputStream adapterJarInputStream = new JarInputStream(new ByteArrayInputStream(project));
            String adapterName = null;
            String adapterVersion = null;
            while ((entry = adapterJarInputStream.getNextJarEntry()) != null) {
                if (entry.getName().startsWith(AdapterContract.LIBS_FOLDER) && entry.getName().endsWith(".jar")) {
                    in = new JarInputStream(adapterJarInputStream);
                    Manifest manifest = in.getManifest();
                    String symbolicName = manifest.getMainAttributes().getValue("Bundle-SymbolicName");
                    if (symbolicName == null) {
                        throw new IllegalStateException("Dependency "+ entry.getName() +" is not a valid OSGi bundle");
                    }
                    dependencySymbolicNames.add(symbolicName);
                    // SAP-ArtifactId is set to the bundle's own symbolic name. For example, a
                    // library with Bundle-SymbolicName org.x.lib gets SAP-ArtifactId org.x.lib.
                    manifest.getMainAttributes().putValue("SAP-ArtifactId", symbolicName);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // The JarOutputStream constructor writes the rewritten manifest first, and
                    // copyContent then adds the library's other entries after it.
                    JarOutputStream jarOut = new JarOutputStream(out, manifest);
                    copyContent(in, jarOut);
                    jarOut.finish();
                    jarOut.close();
                    result.add(out.toByteArray());
                }
                // The metadata XML is handed to the metadata manager straight from the adapter
                // stream, which is positioned at this entry. When getComponentManager returns
                // null, registration is skipped and the pass continues.
                if (entry.getName().startsWith(AdapterContract.METADATA_FOLDER) && entry.getName().endsWith(".xml")) {
                    ComponentMetadataManager componentManager = new ComponentMetadataHandler().getComponentManager();
                    if (componentManager != null) {
                        componentManager.registerComponentMetadata(new UnclosableStream(adapterJarInputStream));
                    }
                }
            }
            // Each pass opens a fresh stream over the same project bytes, because a JarInputStream
            // can only move forward.
            adapterJarInputStream.close();

            // retrieve meta data information once
            JarEntry metadataJarEntry = null;
            byte[] metadataJarByteContent = null;
            adapterJarInputStream = new JarInputStream(new ByteArrayInputStream(project));
            while ((entry = adapterJarInputStream.getNextJarEntry()) != null) {
                if (entry.getName().startsWith(AdapterContract.METADATA_FOLDER) && entry.getName().endsWith(".xml")) {
                    log.debug(entry.getName());
                    // Only the first metadata XML found is used, because the loop breaks after it.
                    metadataJarEntry = new JarEntry(entry);
                    // The size is -1 when the local header does not record it. In that case the
                    // entry is read byte by byte until read returns -1 at the end of the entry.
                    if (metadataJarEntry.getSize() == -1) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        int b;
                        while ((b = adapterJarInputStream.read()) != -1) {
                            baos.write(b);
                        }
                        metadataJarByteContent = baos.toByteArray();

                    } else {
                        // With a known size the buffer is filled exactly, looping because read may
                        // return fewer bytes than requested.
                        metadataJarByteContent = new byte[(int) metadataJarEntry.getSize()];
                        for (int offset = 0, len = (int) metadataJarEntry.getSize(); offset != len; ) {
                            offset += adapterJarInputStream.read(metadataJarByteContent, offset, len - offset);
                        }
                    }
                    break;
                }
                adapterJarInputStream.closeEntry();
            }
            adapterJarInputStream.close();
            // At least one metadata XML is required, because every component jar receives it and
            // the capability header points to its path.
            if (metadataJarEntry == null) {
                throw new BuildException("The project has no metadata XML in " + AdapterContract.METADATA_FOLDER);
            }

            // Second pass: unpack component, add capability to it and zip it again

            String symbolicName = "";
            adapterJarInputStream = new JarInputStream(new ByteArrayInputStream(project));
            // Holds the manifest of the last component jar read. The monitor bundle takes its
            // names and versions from it and from symbolicName, so when there are several
            // component jars the last one wins.
            Manifest componentManifest = null;
            while ((entry = adapterJarInputStream.getNextJarEntry()) != null) {
                log.debug(entry.getName());
                JarOutputStream componentJarOutputStream = null;
                if (entry.getName().startsWith(AdapterContract.COMPONENT_FOLDER) && entry.getName().endsWith(".jar")) {
                    // Left open for the same reason as the libs stream; only the last one is
                    // closed in the finally block.
                    componentJarInputStream = new JarInputStream(adapterJarInputStream);

                    // transfer adapter header to project
                    componentManifest = componentJarInputStream.getManifest();
                    symbolicName = componentManifest.getMainAttributes().getValue("Bundle-SymbolicName");
                    if (symbolicName == null) {
                        throw new IllegalStateException("Component "+ entry.getName() +" is not a valid OSGi bundle");
                    }

                    // The adapter name is required only when a component jar exists. Without one,
                    // there is no adapter version either and the build stops before the monitor.
                    adapterName = adapterManifest.getMainAttributes().getValue(AdapterContract.SAP_ADAPTER_NAME);
                    if (adapterName == null) {
                        throw new IllegalStateException("Adapter name can't be null in the manifest ");
                    }
                    // Bundle-Name is replaced by the adapter name before the capability header
                    // reads it.
                    componentManifest.getMainAttributes().putValue("Bundle-Name", adapterName);
                    adapterVersion = adapterManifest.getMainAttributes().getValue("Bundle-Version");
                    // Bundle-Version takes precedence. Adapter-Version is the fallback.
                    if (adapterVersion == null) {
                        // fall back to the Adapter-Version header
                        adapterVersion = adapterManifest.getMainAttributes().getValue(AdapterContract.ADAPTER_VERSION);
                    }
                    // The component's own symbolic name joins the library names, so the monitor
                    // beans list it as a dependent bundle as well.
                    dependencySymbolicNames.add(symbolicName);

                    componentManifest.getMainAttributes().putValue("SAP-ArtifactId", symbolicName);

                    // Runs after SAP-ArtifactId and Bundle-Name are set. Adapter values such as
                    // Bundle-Version and Bundle-Vendor then override the component's own values.
                    transferManifestAttributes(adapterManifest, componentManifest);

                    addImportPackagesToManifest(componentManifest);

                    // Checked after the transfer, so a Bundle-Version in the adapter manifest
                    // satisfies the check even when the component jar has none.
                    if (componentManifest.getMainAttributes().getValue("Bundle-Version") == null) {
                        throw new BuildException("Neither component " + entry.getName() + " nor the adapter manifest gives a Bundle-Version");
                    }
                    // Needs the final Bundle-Name, Bundle-Version and Bundle-Vendor, so it must
                    // run after the transfer and the version check.
                    addCapabilitiyDefintionToManifest(componentManifest, metadataJarEntry);

                    ByteArrayOutputStream componentByteArrayStream = new ByteArrayOutputStream();
                    componentJarOutputStream = new JarOutputStream(componentByteArrayStream, componentManifest);

                    // This is only the default for new entries; entries copied from the input keep
                    // the compression method recorded on them.
                    componentJarOutputStream.setMethod(ZipOutputStream.DEFLATED);
                    copyContent(componentJarInputStream, componentJarOutputStream);

                    // The metadata XML is appended after the component's own entries, under the
                    // same path it had in the project, which matches the path named in
                    // Provide-Capability.
                    addMetadataEntry(metadataJarEntry, metadataJarByteContent, componentJarOutputStream);

                    componentJarOutputStream.finish();
                    componentJarOutputStream.close();
                    result.add(componentByteArrayStream.toByteArray());
                    if (adapterName != null) {
                        // Lower-cased with the English locale, so the registered key does not
                        // depend on the default locale of the build machine.
                        CMDGeneratorHandler.registerGeneratorForComonent(adapterName.toLowerCase(Locale.ENGLISH), null);
                    }
                }
            }
            log.info("generating monitorng jar");
            // These defaults apply only when the component manifest lacks the header.
            String componentName = "";
            String manifestVersion = "1.0";
            String bundleVersion = "1.0";
            String bundleManifestVersion = "2";
            if (componentManifest != null) {
                String bundleName = componentManifest.getMainAttributes().getValue("Bundle-Name");
                // componentName is only logged. It is Bundle-Name, which this build has set to the
                // adapter name, or the symbolic name when Bundle-Name is absent.
                componentName = (bundleName != null) ? bundleName : symbolicName;
                if (componentManifest.getMainAttributes().getValue("Bundle-Version") != null) {
                    bundleVersion = componentManifest.getMainAttributes().getValue("Bundle-Version");
                }
                // Copies the component's value for this header so the monitor declares the same
                // manifest version, falling back to "2".
                if (componentManifest.getMainAttributes().getValue(AdapterContract.SAP_BUNDLE_MANIFEST_VERSION) != null) {
                    bundleManifestVersion = componentManifest.getMainAttributes().getValue(AdapterContract.SAP_BUNDLE_MANIFEST_VERSION);
                }
                if (componentManifest.getMainAttributes().getValue(Attributes.Name.MANIFEST_VERSION) != null) {
                    manifestVersion = componentManifest.getMainAttributes().getValue(Attributes.Name.MANIFEST_VERSION);
                }

            }

            Manifest monitorManifest = new Manifest();
            Attributes mainAttributes = monitorManifest.getMainAttributes();
            mainAttributes.put(Attributes.Name.MANIFEST_VERSION, manifestVersion);
            mainAttributes.putValue("Bundle-Name", adapterName+" Monitor");
            mainAttributes.putValue("Bundle-Version", bundleVersion);
            mainAttributes.putValue(AdapterContract.SAP_BUNDLE_MANIFEST_VERSION, bundleManifestVersion);
            // For a component with symbolic name com.x.a, the monitor gets com.x.a.monitor as both
            // Bundle-SymbolicName and SAP-ArtifactId, and its Bundle-Name is the adapter name plus
            // " Monitor".
            mainAttributes.putValue("Bundle-SymbolicName", symbolicName+".monitor");
            mainAttributes.putValue("SAP-ArtifactId", symbolicName+".monitor");
            addImportPackagesToManifest(monitorManifest);
            ByteArrayOutputStream monitoringStream = new ByteArrayOutputStream();
            JarOutputStream monitoringJar = new JarOutputStream(monitoringStream, monitorManifest);
            // This is the only entry in the monitor jar: the blueprint file generated from the
            // template.
            monitoringJar.putNextEntry(new ZipEntry("OSGI-INF/blueprint/beans.xml"));
            log.info(symbolicName);
            log.info(componentName);
            if (adapterVersion == null) {
                throw new BuildException("The project has no component, or its manifest gives no adapter version");
            }
            String beansXml = getComponentStatusBeans(symbolicName, adapterName, adapterVersion, dependencySymbolicNames);
            log.info(beansXml);
            // Encoded explicitly as UTF-8 rather than with the platform charset.
            monitoringJar.write(beansXml.getBytes("UTF-8"));
            monitoringJar.closeEntry();
            monitoringJar.finish();
            monitoringJar.close();
            result.add(monitoringStream.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            // Closing the last nested streams also closes the adapter stream they wrap. Close
            // failures are only printed, so they cannot replace the result or an exception already
            // thrown.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (componentJarInputStream != null) {
                try {
                    componentJarInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * @param metadataJarEntry
     * @param metadataBytes
     * @param componentJarOutputStream
     * @throws IOException
     */
    private void addMetadataEntry(JarEntry metadataJarEntry, byte[] metadataBytes, JarOutputStream componentJarOutputStream) throws IOException {
        // The entry is compressed again on output, so the compressed size from the source no
        // longer applies. Setting -1 lets the output stream compute it, instead of failing its
        // size check at closeEntry; the same JarEntry is reused for every component jar.
        metadataJarEntry.setCompressedSize(-1);
        componentJarOutputStream.putNextEntry(metadataJarEntry);
        componentJarOutputStream.write(metadataBytes);
        componentJarOutputStream.closeEntry();
    }

    /**
     * Reads META-INF/MANIFEST.MF below the given directory; for example, path dir gives
     * dir/META-INF/MANIFEST.MF. A missing file throws IllegalStateException, and a read or parse
     * failure propagates as IOException.
     */
    private Manifest readAdapterManifest(String path) throws IOException {
        Manifest adapterManifest = null;
        File manifestFile = new File(path+"/"+"META-INF"+"/"+MANIFEST_FILE_NAME);
        if (manifestFile.exists()) {
            InputStream manifestStream = null;
            try {
                manifestStream = new FileInputStream(manifestFile);
                adapterManifest = new Manifest(manifestStream);
            } finally {
                if (manifestStream != null) {
                    try {
                        manifestStream.close();
                    } catch (IOException e) {
                        log.error("Failed to close manifest stream");
                    }
                }
            }
        }
        if (adapterManifest == null) {
            throw new IllegalStateException("Manifest not found");
        }
        return adapterManifest;
    }

    /**
     * Only headers that have a value in the adapter manifest are written, and nothing is removed
     * from the component manifest.
     */
    private void transferManifestAttributes(Manifest adapterManifest, Manifest componentManifest) {
        for (String attribute : manifestAttributesToBeAddedToComponent) {
            String value = adapterManifest.getMainAttributes().getValue(attribute);
            if (value != null) {
                componentManifest.getMainAttributes().putValue(attribute, value);
            }
        }
    }

    /**
     * Example: Bundle-Vendor V, Bundle-Name N, Bundle-Version 1.0.0 and entry metadata/m.xml give
     * com.sap.it.capability.adapter; name:String="V:N"; description:String="V:N";
     * version:Version="1.0.0"; metadata:String="/metadata/m.xml". Any existing Provide-Capability
     * value is replaced.
     */
    private void addCapabilitiyDefintionToManifest(Manifest componentManifest, JarEntry metadataJarEntry) {
        String capabilityTemplate="{nsprefix}; name:String=\"{name}\"; description:String=\"{name}\"; version:Version=\"{version}\"; metadata:String=\"/{path}\"";

        String bundleName = componentManifest.getMainAttributes().getValue("Bundle-Name");
        String bundleVersion = componentManifest.getMainAttributes().getValue("Bundle-Version");
        String vendor = componentManifest.getMainAttributes().getValue("Bundle-Vendor");
        componentManifest.getMainAttributes().putValue("Provide-Capability",
                capabilityTemplate.replaceAll("\\{nsprefix\\}", CAPABILITY_NS_PREFIX).replaceAll("\\{name\\}", vendor + ":" + bundleName)
                .replaceAll("\\{version\\}", bundleVersion).replaceAll("\\{path\\}", metadataJarEntry.getName()));
    }

    /**
     * Example: an existing Import-Package of a.b becomes
     * a.b,com.sap.it.op.component.check,org.osgi.service.blueprint.container,com.sap.it.nm.component,com.sap.esb.monitoring.messages.adapter.
     * When the header is absent, the list starts without a leading comma.
     */
    private void addImportPackagesToManifest(Manifest componentManifest) {
        String importPackages = componentManifest.getMainAttributes().getValue("Import-Package");
        if (importPackages == null){
            importPackages = "";
        }
        StringBuilder builder = new StringBuilder(importPackages);
        for (String importPackage : importPackagesToBeAddedToComponent) {
            if (!importPackage.isEmpty() && !builder.toString().isEmpty()) {
                builder.append(",");
            }
            builder.append(importPackage);
        }
        componentManifest.getMainAttributes().putValue("Import-Package", builder.toString());
    }

    /**
     * @param componentJarInputStream
     * @param componentJarOutputStream
     * @throws IOException
     */
    private void copyContent(JarInputStream componentJarInputStream, JarOutputStream componentJarOutputStream) throws IOException {
        // Copies each remaining entry with its original JarEntry data; directories get an entry
        // but no content. The original leading manifest never appears here, because JarInputStream
        // reads it in its constructor, so the jar does not end up with two manifests.
        JarEntry entryToTransfer;
        while((entryToTransfer = componentJarInputStream.getNextJarEntry()) != null) {
            componentJarOutputStream.putNextEntry(entryToTransfer);
            if (!entryToTransfer.isDirectory()) {
                IOUtils.copy(componentJarInputStream, componentJarOutputStream);
            }
            componentJarOutputStream.closeEntry();
            componentJarInputStream.closeEntry();
        }
    }


    /**
     * Fills the classpath template /resources/beans/beans.xml, read with the platform default
     * charset. The symbolic name goes into both {BundleSymbolicName} and
     * {CamelComponentSymbolicName}, and " Adapter" is appended to the adapter name.
     * {DependentBundles} becomes one value element per name; for example, [a, b] gives
     * <value>a</value><value>b</value>. Because the method is protected, subclasses can override
     * it.
     */
    protected String getComponentStatusBeans(final String bundleSymbolicName, final String adapterName, final String adapterVersion, final List<String> dependencySymbolicNames) {
        InputStream templateStream=null;
        try {

            templateStream = this.getClass().getResourceAsStream("/resources/beans/beans.xml");
            String templateString;
            templateString = IOUtils.toString(templateStream);
            // Values are used as regex replacements, so a '$' or '\' in a name changes the result
            // or throws.
            templateString = templateString.replaceAll("\\{BundleSymbolicName\\}", bundleSymbolicName);
            templateString = templateString.replaceAll("\\{AdapterName\\}", adapterName + " Adapter");
            templateString = templateString.replaceAll("\\{AdapterVersion\\}", adapterVersion);
            templateString = templateString.replaceAll("\\{CamelComponentSymbolicName\\}", bundleSymbolicName);

            StringBuilder dependencies = new StringBuilder();
            for(String dependencySymbolicName : dependencySymbolicNames) {
                dependencies.append("<value>");
                dependencies.append(dependencySymbolicName);
                dependencies.append("</value>");
            }
            templateString = templateString.replaceAll("\\{DependentBundles\\}", dependencies.toString());

            return templateString;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            if (templateStream != null)
                try {
                    templateStream.close();
                } catch (IOException e) {
                    log.error("Failed to close template stream");
                }

        }

    }
}
