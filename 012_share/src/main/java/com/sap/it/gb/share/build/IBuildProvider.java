package com.sap.it.gb.share.build;

import com.sap.it.gb.share.mode.GBMode;

import java.util.List;

/**
 * Implementation of this interface helps to package the project into deployment artifact.
 */
public interface IBuildProvider {
	/**
	 * Check if the build provider can build the resource based on the content.
	 * If the implementation can build the project it will return <code>true</code>, 
	 * else <code>false</code>.
	 * 
	 * @param projectToBeBuilt is the resource which needs to be built - content of the artifact in byte array format.
	 * @return true if the provider can build the project else a false is returned.
	 * @throws BuildException thrown with appropriate message that helps in identification of the issue.
	 */
	boolean canBuild(byte[] projectToBeBuilt) throws BuildException;
	

	/**
	 * Returns the deployment artifact.
	 * 
	 * @param projectToBeBuilt is the input for list of resource that needs to be packaged as deployment artifact.
	 * @param outputFolderPath path of the folder whose content is packaged
	 * @param mode GB mode
	 * @return the deployment artifact entry.
	 * @throws BuildException thrown with appropriate message that helps in identification of the issue.
	 */
	List<byte[]> build(byte[] projectToBeBuilt,String outputFolderPath,GBMode mode) throws BuildException;

	/**
	 * Executes all the pre/post processors added by the build contributors.
	 * 
	 * @param buildContributor Contributor instance that needs to be executed.
	 */
	void executeContributors(IBuildContributor buildContributor);


}
