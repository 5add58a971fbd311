/*
 * Carries one run's inputs: mode, source directory, and either project type plus file extension
 * or, through deprecated constructors, raw input bytes and resource name or path. On first use,
 * the files under the source directory with the configured extension are found and cached in
 * resourceFiles, keyed by path. The path, byte and name lookups all read that cache, so files that
 * appear later are not seen. Properties and a CachedResourceProvider can be attached to carry data
 * back out.
 */
package com.sap.it.gb.share.common;

import com.sap.it.gb.share.mode.GBMode;
import com.sap.it.gb.share.util.IoUtil;
import com.sap.it.gb.share.util.ProjectUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Context {
	
	private static final Logger log = LoggerFactory.getLogger(Context.class);
	/**
	 * Stays null until the first lookup fills it and is never rebuilt afterwards.
	 */
	private Map<String,File>resourceFiles=null;
    private String projectType;
    private String fileExtension;
	private byte[] input;
	private GBMode mode;
	private File sourceDirectory;
	private String resourceName;
	private String resourcePath;
	private Map<String, Object> properties;
	private CachedResourceProvider cachedResourceProvider;

	/**
	 * Reads every matching file in HashMap order, not directory order, and returns null rather
	 * than an empty list when none match.
	 */
	public List<byte[]> getResourcesAsByte() {
		log.debug("enter getResourcesAsByte()");
		List<byte[]> listResource = new ArrayList<byte[]>();
		Map<String, File> filesWithExtension = getListOfSupportedFiles();

		if (filesWithExtension != null && filesWithExtension.size() > 0) {

			for (String k : filesWithExtension.keySet()) {
				listResource.add(IoUtil.readFile(filesWithExtension.get(k)));
			}
		}
		return listResource.isEmpty() ? null : listResource;
	}

	/**
	 * Leaves projectType and fileExtension unset.
	 */
	@Deprecated
	public Context(byte[] input, GBMode mode, File sourceDirectory, String resourceName) {

		this.input = input;
		this.mode = mode;
		this.sourceDirectory = sourceDirectory;
		this.resourceName = resourceName;
	}
	
	/**
	 * Leaves input, resourceName and resourcePath null.
	 */
	public Context(String projectType, GBMode mode, File sourceDirectory, String fileExtension) {		
		this.projectType = projectType;
		this.mode = mode;
		this.sourceDirectory = sourceDirectory;
		this.fileExtension = fileExtension;
	}	

	@Deprecated
	public Context(byte[] input, GBMode mode, File sourceDirectory, String resourceName,String resourcePath) {
		
		this.input = input;
		this.mode = mode;
		this.sourceDirectory = sourceDirectory;
		this.resourceName = resourceName;
		this.resourcePath = resourcePath;
	}

	@Deprecated
	public byte[] getInput() {
		log.debug("contex.getinput");
		if (null == this.input) {
			log.debug("Input is null");
			
			return null;
		}
		return this.input;

	}

	public GBMode getGnBMode() {
		return this.mode;
	}

	public File getSourceDirectory() {
		return this.sourceDirectory;
	}

	public String getResourceName() {
		return resourceName;
	}

	@Deprecated
	public String getResourcePath() {
		return (this.resourcePath==null) ? this.resourcePath:this.resourcePath;
	}
	

	/**
	 * Returns a map of path to file for all supported files.
	 * 
	 */

	private Map<String,File> getListOfSupportedFiles(){
		if(resourceFiles==null){
		resourceFiles=new HashMap<String, File>();
		List<File> listOfResourceFiles  = ProjectUtil.getFilesWithExtension(getSourceDirectory(),getFileExtension(), true);
		for(File f:listOfResourceFiles){
			// Keys are File.getPath() strings, so getResourceAsbyte only finds a file when given
			// the exact form returned by getResourcePaths.
			resourceFiles.put(f.getPath(), f);
		}
		}
		return resourceFiles;
	}
	/**
	 * 
	 * @return
	 * Returns a list of resource path for the source directory with extension supported.
	 */
	public Set<String> getResourcePaths(){
	Map<String, File> filesWithExtension = getListOfSupportedFiles();
	// This is the map's live key set, so removing a path from it also removes the file from the
	// cache.
	return filesWithExtension.keySet();
	}
	
	public byte[] getResourceAsbyte(String resourcePath) throws IOException {		
		Map<String,File > filesWithExtension=getListOfSupportedFiles();
		// An unknown path returns null instead of throwing.
		if(filesWithExtension.get(resourcePath) == null){
			return null;
		}
		return IoUtil.readFile(filesWithExtension.get(resourcePath));
		}

	public String getProjectType() {
		return this.projectType;
	}
	
	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}

	/**
	 * 
	 * @return
	 * Return list of resource names supported for validation.
	 */
	public Set<String> getResourceNames(){

		Set<String> fileNames = new HashSet<String>();
		Map<String, File> filesWithExtension = getListOfSupportedFiles();

		if (filesWithExtension != null && filesWithExtension.size() > 0) {
			for(File file : filesWithExtension.values()){
				// Only base names are kept, so files with the same name at different paths give a
				// single entry.
				fileNames.add(file.getName());
			}
		}

		return fileNames;
	}
	
	public String getFileExtension() {
		return fileExtension;
	}
	
	/**
	 * Returns the key-value map that could be used to send properties to the
	 * client from GB.
	 * 
	 * @return Map<String, Object> Key based value for the properties.
	 */
	public Map<String, Object> getProperties() {
		// The fallback empty map is immutable, so writing into it throws; callers must supply a
		// map through setProperties first.
		return properties == null ? Collections.<String, Object> emptyMap()
				: properties;
	}

	/**
	 * Sets the key-value map that could be used to send properties to the
	 * client from GB.
	 * 
	 * @param properties
	 */
	public void setProperties(Map<String, Object> properties) {
		this.properties = properties;
	}

	public CachedResourceProvider getCachedResourceProvider() {
		// Unlike in GbInputProject, this is not created on demand and stays null until it is set.
		return cachedResourceProvider;
	}

	public void setCachedResourceProvider(
			CachedResourceProvider resourceProvider) {
		this.cachedResourceProvider = resourceProvider;
	}
	@Override
	public String toString() {
		return new StringBuilder("ProjectType : ").append(projectType).append(" FileExtension : ")
				.append(fileExtension).append(" ").append(" ResourceName : ").append(resourceName)
				.append(" ResourcePath : ").append(resourcePath).append(" Properties : ").append(properties).toString();
	}
}
