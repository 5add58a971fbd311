package com.sap.it.nm.deploy;

import com.sap.it.nm.concurrent.TaskLogWriter;
import com.sap.it.nm.types.deploy.Artifact;
import com.sap.it.nm.types.deploy.ArtifactDescriptor;
import com.sap.it.nm.types.deploy.ArtifactType;
import com.sap.it.nm.types.deploy.DeployBehavior;

import java.util.Set;

/**
 * A deployer is selected by handles(ArtifactType), so each artifact type should be claimed by the
 * deployer meant to process it.
 */
public interface ArtifactDeployer {

	/**
	 * Checks if this deployer could handle the specified artifact type
	 * 
	 * @param artifactType
	 *            to be checked
	 * @return true if this deployer handles the artifact type
	 */
	boolean handles(ArtifactType artifactType);

	/**
	 * The deploy behaviors the deployer supports for the given type, which may differ from type to
	 * type.
	 */
	Set<DeployBehavior> getDeployBehaviors(ArtifactType type);

	/**
	 * Installs the artifact represented by the payload
	 * <b>{@code payload} </b>. After this, a call to
	 * {@link TaskLogWriter#getActionTaskResultReport()} should contain
	 * information about the details of the installation
	 * 
	 * @param artifact
	 *            to be installed
	 * @param payload
	 *            artifact payload
	 */
	void install(ArtifactDescriptor artifact, Artifact payload, TaskLogWriter logWriter);

	/**
	 * Starts the artifact represented by the specified
	 * <b>{@code artifact}</b>. After this, a call to
	 * {@link TaskLogWriter#getActionTaskResultReport()} should contain
	 * information about the details of the starting of the artifact
	 * 
	 * @param artifact
	 *            to be started
	 */
	void start(ArtifactDescriptor artifact, TaskLogWriter logWriter);

	/**
	 * Stops the artifact represented by the specified
	 * <b>{@code artifact}</b>. After this, a call to
	 * {@link TaskLogWriter#getActionTaskResultReport()} should contain
	 * information about the details of the stopping of the artifact
	 * 
	 * @param artifact
	 *            to be stopped
	 */
	void stop(ArtifactDescriptor artifact, TaskLogWriter logWriter);

	/**
	 * Uninstalls the artifact represented by the specified
	 * <b>{@code artifact}</b>. After this, a call to
	 * {@link TaskLogWriter#getActionTaskResultReport()} should contain
	 * information about the details of the uninstallation
	 * 
	 * @param artifact
	 *            to be uninstalled
	 */
	void uninstall(ArtifactDescriptor artifact, TaskLogWriter logWriter);

	/**
	 * Updates the artifact represented by the specified
	 * <b>{@code artifact}</b>. After this, a call to
	 * {@link TaskLogWriter#getActionTaskResultReport()} should contain
	 * information about the details of the update
	 * 
	 * @param artifact
	 *            to be updated
	 * @param payload
	 *            artifact payload
	 */
	void update(ArtifactDescriptor artifact, Artifact payload, TaskLogWriter logWriter);

}
