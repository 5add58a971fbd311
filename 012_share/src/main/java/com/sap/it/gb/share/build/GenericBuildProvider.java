/*
 * Packages a runtime folder into a jar. It reads META-INF/MANIFEST.MF under the given path and
 * names the jar after the first ';'-separated part of Bundle-SymbolicName. It sets
 * Bundle-ClassPath from the jar files found there, updates the artifact UUID and, in robust
 * deployment mode, the version. It then writes the jar into the same folder with the folder's
 * non-jar entries and returns the jar's bytes as the only list element. The project byte array
 * passed to build is not read, and canBuild accepts anything.
 */
package com.sap.it.gb.share.build;

import com.sap.it.gb.share.build.util.BuildProviderUtil;
import com.sap.it.gb.share.mode.GBMode;
import com.sap.it.gb.share.util.IoUtil;
import com.sap.it.gb.share.util.ProjectUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenericBuildProvider implements IBuildProvider{

	private static final Logger log = LoggerFactory
			.getLogger(GenericBuildProvider.class);
	
	private static final String MANIFEST_FILE_NAME = "MANIFEST.MF";
	
		@Override
		public boolean canBuild(byte[] projectToBeBuilt) throws BuildException {
			// The content is not inspected, so this provider claims every project.
			return true;
		}

		@Override
		public List<byte[]> build(byte[] project, String path, GBMode gbMode)
				throws BuildException {
			  
			// These are declared outside the try so that the finally block can close them when a
			// step fails partway.
			FileInputStream manifestStream = null;
			JarOutputStream out = null;
			byte[] bytesFromFile = null;
			
			try {
				File manifestFile = new File(path + "/" + "META-INF" +  "/" + MANIFEST_FILE_NAME);
				Manifest manifestObject = null;
				// If the file is absent, manifestObject stays null and the next check stops the
				// build before anything is written.
				if(manifestFile.exists()){   //Reading MANIFEST.MF file
					manifestStream = new FileInputStream(manifestFile);
					manifestObject = new Manifest(manifestStream);
					manifestStream.close();
				}
				if(manifestObject == null){
					throw new BuildException("Build cannot processed as MANIFEST is missing");
				}
				
				 Attributes mainAttributes = manifestObject.getMainAttributes();
				 String projectName = null;
				 if(mainAttributes != null){
					 projectName = mainAttributes.getValue("Bundle-SymbolicName");
					 // For example, "com.example.app;singleton:=true" becomes "com.example.app",
					 // which is later used as the jar file name.
					 projectName = getFirstElement(projectName);
				 }
				 File runtimeDirectory = new File(path);
				 if(runtimeDirectory.exists() && runtimeDirectory.isDirectory()){
					List<File> jarFiles = getAllJarFiles(runtimeDirectory);
					// Bundle-ClassPath is replaced only when at least one jar is found; otherwise
					// any value already in the manifest is kept.
					if(jarFiles != null && jarFiles.size() >= 1){
						String buildClassPathValue = BuildProviderUtil.prepareBundleClassPath(jarFiles);
						 updateManifest(manifestObject, 
									"Bundle-ClassPath", buildClassPathValue);
					}
				
					//update the SAP artifact UUID in the manifest
					 BuildProviderUtil.updateSAPArtifactUUID(manifestObject);
					//update the version
					 
					 log.debug("GBMode instance " + gbMode);
					 log.debug("Is Robust Deployment ? " + (GBMode.ROBUST_DEPLOYMENT.equals(gbMode)));
					 // Calling equals on the constant means a null gbMode simply counts as not
					 // robust deployment.
					 if(GBMode.ROBUST_DEPLOYMENT.equals(gbMode)) {
						 BuildProviderUtil.appendTimestampToVersion(manifestObject);
					 }
					 
					 
					 //the updated manifest is written into the jar, so the file is removed
					 manifestFile.delete();
				  }
				
					// The jar is created inside the runtime folder itself, which is why the filter
					// below drops .jar paths: the new jar and the bundled jars stay out of its
					// entries.
					String jarAbsolutePath = runtimeDirectory.getAbsolutePath() + "/"
							+ projectName + ".jar";
					 // JarOutputStream writes the updated manifest as the jar's manifest entry, so
					 // the deleted file is not needed on disk.
					 out = new JarOutputStream(new FileOutputStream(jarAbsolutePath), manifestObject);
					 //pack the runtime folder content, leaving out jar files
					 File[] files = runtimeDirectory.listFiles(new FileFilter() {
						 @Override
						 public boolean accept(File f) {
							 String fileAbosultePathString = f.getAbsoluteFile().toString();
							 if(fileAbosultePathString.endsWith(".jar")){
								 return false;
							 }
							 return true;
						 }
					 });
					 for (int i=0; i<files.length; i++) {
						 BuildProviderUtil.addFile(runtimeDirectory.getPath(), files[i], out);
					 }

					 // The stream is closed before reading the file so that the jar is complete on
					 // disk; the finally block's second close then has nothing left to flush.
					 out.close();
			         log.info("packaging content of runtime folder completed sucessfully");
			         bytesFromFile = IoUtil.getBytesFromFile(new File(jarAbsolutePath));
			}catch (IOException e) {
				// Only IOExceptions are wrapped here; the missing-manifest BuildException passes
				// through unchanged.
				throw new BuildException("Build failed:"+e.getMessage(), e);
			}finally{
				if(manifestStream != null){
					try {
						manifestStream.close();
					} catch (IOException e) {
						log.error("Unable to close manifest file stream", e);
					}
				}
				
				if(out != null){
					try {
						out.close();
					} catch (IOException e) {
						log.error("Unable to close jar file stream", e);
					}
				}
			}
			// The list always holds exactly one entry, the jar bytes.
			List<byte[]> bundles = new ArrayList<byte[]>();
			//always the first in the list is the jarFile
			bundles.add(bytesFromFile);
			return bundles;
		}
		
		
		private List<File> getAllJarFiles(File runtimeDir){
			return ProjectUtil.getFilesWithExtension(runtimeDir, ".jar", true);
		}
		
		/**
		 * Sets a main attribute of the manifest to the given value.
		 * @param manifestObject
		 * @param propertyName
		 * @param propertyValue
		 */
		private void updateManifest(Manifest manifestObject, String propertyName,
				String propertyValue) {
					// putValue overwrites any existing value for the same attribute name.
					manifestObject.getMainAttributes().putValue(propertyName, propertyValue);
				}
		

		/**
		 * Intentionally empty: this provider runs no contributors.
		 */
		@Override
		public void executeContributors(IBuildContributor buildContributor) {
			
		}

		/**
		 * StringTokenizer skips empty tokens, so ";a;b" gives "a". A value made only of ';' gives
		 * null, as does null input.
		 */
		protected String getFirstElement(String value) {
			if (value == null)
				return value;

			String delim = ";";
			StringTokenizer token = new StringTokenizer(value, delim);
			String firstElement = null;
			if (token.hasMoreElements()) {
				firstElement = token.nextToken();
			}
			return firstElement;
		}
		
}
