// Stand-in for the host of the generate-and-build node (the node manager's command framework and
// the OSGi container of the GB service, not here): the node's start. It runs a GBCommand for the
// project archive given on the command line the way the command framework would: it reads the
// roles the command requires from its permission annotations (the caller's roles are not checked;
// there is no sign-in), binds the CMD registry and the project's build providers to the build
// service and activates the adapter build with the system bundle of an OSGi framework as the host
// does (AdapterBuildServiceConsumer.bindBuildService and activate), builds each project, writes
// the bundles to the output folder and prints the response.
package com.sap.it.gb.node;

import com.sap.it.asdk.rt.build.ds.AdapterBuildServiceConsumer;
import com.sap.it.cmd.ComponentMetadataHandler;
import com.sap.it.cmd.ComponentMetadataRegistry;
import com.sap.it.commons.command.security.PermissionRole;
import com.sap.it.commons.command.security.PermissionRoleAnnotation;
import com.sap.it.commons.command.security.PermissionRoleAnnotationParser;
import com.sap.it.gb.commands.GBCommand;
import com.sap.it.gb.commands.GBMode;
import com.sap.it.gb.commands.GBTaskMode;
import com.sap.it.gb.commands.response.GBResponseImpl;
import com.sap.it.gb.share.build.BuildException;
import com.sap.it.gb.share.build.BuildServiceImpl;
import com.sap.it.nm.types.deploy.Artifact;
import com.sap.it.nm.types.task.TaskState;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public final class BuildNode {

	private BuildNode() {
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: BuildNode <project archive> <output folder> [NORMAL|TEST|REGENERATION]");
			System.exit(2);
		}
		File archive = new File(args[0]);
		GBCommand command = new GBCommand("local");
		command.setGBMode(args.length > 2 ? GBMode.valueOf(args[2]) : GBMode.NORMAL);
		command.setGBTaskMode(GBTaskMode.SYNC);
		command.setBlocking(true);
		command.setContentArtifacts(Collections.singletonList(new Artifact(UUID.randomUUID().toString(), archive.getName(),
				null, Files.readAllBytes(archive.toPath()), "project archive", null)));
		System.out.println("GBCommand for " + archive + ", roles required: " + requiredRoles(command));

		GBResponseImpl response = execute(command);

		File output = new File(args[1]);
		output.mkdirs();
		List<String> written = new ArrayList<String>();
		for (byte[] bundle : response.getOSGIBundles()) {
			File file = new File(output, fileName(bundle));
			Files.write(file.toPath(), bundle);
			written.add(file + " (" + bundle.length + " bytes)");
		}
		System.out.println("component metadata registered: "
				+ new ComponentMetadataHandler().getComponentManager().getAllComponentIDs(null, true));
		System.out.println("GBResponseImpl taskId=" + response.getTaskId() + " taskState=" + response.getTaskState()
				+ " taskLogs=" + response.getTaskLogs() + " OSGIBundles=" + written);
		System.exit(response.getTaskState().isSuccess() ? 0 : 1);
	}

	/**
	 * Executes the command: each content artifact is a project archive, unpacked into a folder and
	 * built by the build service into bundles.
	 */
	public static GBResponseImpl execute(GBCommand command) throws IOException, BundleException, InterruptedException {
		new ComponentMetadataHandler().bindContributors(new ComponentMetadataRegistry());
		BuildServiceImpl buildService = new BuildServiceImpl();
		AdapterBuildServiceConsumer adapterBuild = new AdapterBuildServiceConsumer();
		adapterBuild.bindBuildService(buildService);
		activate(adapterBuild);
		com.sap.it.gb.share.mode.GBMode mode = com.sap.it.gb.share.mode.GBMode
				.valueOf((command.getGBMode() == null ? GBMode.NORMAL : command.getGBMode()).name());

		GBResponseImpl response = new GBResponseImpl(UUID.randomUUID().toString());
		List<byte[]> bundles = new ArrayList<byte[]>();
		try {
			for (Artifact project : command.getContentArtifacts()) {
				File folder = Files.createTempDirectory("gb-project").toFile();
				unpack(project.getContent(), folder);
				bundles.addAll(buildService.build(project.getContent(), folder.getPath(), mode));
			}
			response.setOSGIBundle(bundles);
			response.setTaskState(TaskState.SUCCESS);
		} catch (BuildException e) {
			response.setTaskLogs(e.getMessage());
			response.setTaskState(TaskState.FAILED);
		}
		return response;
	}

	/**
	 * Activates the adapter build as the host's OSGi container does: with the bundle context of a
	 * running framework (Equinox, found by its FrameworkFactory), whose system bundle exports the
	 * JRE's packages. The framework keeps its storage in a temporary folder; it is stopped and the
	 * folder deleted afterwards.
	 */
	private static void activate(AdapterBuildServiceConsumer adapterBuild) throws IOException, BundleException, InterruptedException {
		File storage = Files.createTempDirectory("gb-osgi").toFile();
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next()
				.newFramework(Collections.singletonMap(Constants.FRAMEWORK_STORAGE, storage.getPath()));
		try {
			framework.start();
			adapterBuild.activate(framework.getBundleContext());
		} finally {
			framework.stop();
			framework.waitForStop(0);
			FileUtils.deleteQuietly(storage);
		}
	}

	@SuppressWarnings("unchecked")
	static Set<String> requiredRoles(Object command) throws ReflectiveOperationException {
		Set<String> roles = new TreeSet<String>();
		for (Annotation annotation : command.getClass().getAnnotations()) {
			PermissionRoleAnnotation marker = annotation.annotationType().getAnnotation(PermissionRoleAnnotation.class);
			if (marker != null) {
				for (PermissionRole role : ((PermissionRoleAnnotationParser<Annotation>) marker.value().getDeclaredConstructor()
						.newInstance()).process(annotation)) {
					roles.add(role.getRoleName());
				}
			}
		}
		return roles;
	}

	private static void unpack(byte[] archive, File folder) throws IOException {
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(archive));
		for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
			File file = new File(folder, entry.getName());
			if (entry.isDirectory()) {
				file.mkdirs();
			} else {
				file.getParentFile().mkdirs();
				Files.copy(in, file.toPath());
			}
		}
	}

	/**
	 * A bundle is named after its symbolic name, a subsystem archive after its subsystem name.
	 */
	private static String fileName(byte[] bundle) throws IOException {
		JarInputStream in = new JarInputStream(new ByteArrayInputStream(bundle));
		Manifest manifest = in.getManifest();
		if (manifest != null) {
			return manifest.getMainAttributes().getValue("Bundle-SymbolicName").split(";")[0] + ".jar";
		}
		for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
			if (entry.getName().equals("OSGI-INF/SUBSYSTEM.MF")) {
				return new Manifest(in).getMainAttributes().getValue("Subsystem-SymbolicName") + ".esa";
			}
		}
		return UUID.randomUUID() + ".jar";
	}
}
