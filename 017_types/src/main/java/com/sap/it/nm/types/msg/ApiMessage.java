/*
 * Catalogue of node manager API log and error messages, where each constant pairs a subsystem part
 * with a message text. The constant's name serves as the message id and its category as the
 * subsystem part, both exposed through the Message interface. Any code or log search that refers
 * to an id therefore depends on the constant names staying as they are. Texts hold positional
 * placeholders such as {0} and {1}, left unfilled here, and whoever formats a message must supply
 * the arguments in that order.
 */
package com.sap.it.nm.types.msg;

import com.sap.it.commons.layering.SubsystemPart;
import com.sap.it.commons.logging.Message;

public enum ApiMessage implements Message {

	
	/**
	 * In these GENERAL texts, {0} carries the technical error log.
	 */
	ErrorSerialize(ApiSubsystemPart.GENERAL,"Error occured while serializing. Technical error log {0}"),
	ErrorDeserialize(ApiSubsystemPart.GENERAL,"Error occured while deserializing. Technical error log {0}"),
	ErrorReleasingClusterLocks(ApiSubsystemPart.GENERAL,"Error occured while releasing cluster locks.  Technical error log {0}"),
	/**
	 * These two texts take no arguments.
	 */
	ErrorDeployContent(ApiSubsystemPart.CONTENT_STORE,"Deployment of content not possible"),
	ErrorListLogs(ApiSubsystemPart.CONTENT_STORE,"Unable to retrieve content logs"),			
	
	/**
	 * Argument order matters: {0} is the node type and {1} the tenant id.
	 */
	ErrorLaunchNode(ApiSubsystemPart.NODE_LIFECYCLE,"Could not launch node of type {0} for tenant id {1}"),
	/**
	 * {0} is the tenant, and {1} is appended detail after the sentence.
	 */
	ErrorStartingCluster(ApiSubsystemPart.NODE_LIFECYCLE,"Error starting cluster for tenant: {0}. {1}"),
	ErrorShuttingdownCluster(ApiSubsystemPart.NODE_LIFECYCLE,"Error shutting down cluster for tenant: {0}. {1}"),
	ErrorRemovingTenant(ApiSubsystemPart.NODE_LIFECYCLE,"Error removing the tenant: {0}"),
	ErrorDecommissioningTenant(ApiSubsystemPart.NODE_LIFECYCLE,"Error decommissioning the tenant: {0}"),
	ErrorRestartingNode(ApiSubsystemPart.NODE_LIFECYCLE,"Node {0} is not restartable"),
	ErrorRestarting(ApiSubsystemPart.NODE_LIFECYCLE,"Could not restart {0}"),
	InvalidCmnTenantRestart(ApiSubsystemPart.NODE_LIFECYCLE,"Tenant restart is not allowed for cmn tenant {0}. Please attempt cmn cluster restart"),
	NoLifeCycleOperationsAllowed(ApiSubsystemPart.NODE_LIFECYCLE,"The tenant {0} is marked for remove or stop. No lifecycle operations will be allowed for this tenant"),
	ErrorRestartingCmnCluster(ApiSubsystemPart.NODE_LIFECYCLE,"Error in restarting {0}"),
	ErrorClusterNotStarted(ApiSubsystemPart.NODE_LIFECYCLE,"Tenant cluster {0} is either stopped or marked to stop. Cannot proceed with Remove"),	
	InvalidCommandForMgmtNodeLaunch(ApiSubsystemPart.NODE_LIFECYCLE,"Command {0} for launching mgmt node is invalid"),
	ErrorHandlingSetLogLevel(ApiSubsystemPart.GENERAL,"SetLogLevel command: {0} does not have all required parameters."),
	ErrorStoppingWorkerNodes(ApiSubsystemPart.NODE_LIFECYCLE,"Could not shutdown all worker nodes for tenant: {0}"),
	ErrorStoppingMgmtNodes(ApiSubsystemPart.NODE_LIFECYCLE,"Could not shutdown management node: {0}"),
	ErrorStoppingCluster(ApiSubsystemPart.NODE_LIFECYCLE,"Could not stop the cluster for tenant: {0}. It has been marked to sever/decommission"),
	UnableToDetermineShutdownTarget(ApiSubsystemPart.NODE_LIFECYCLE,"Unable to determine node types to be shutdown for tenant: {0}"),
	/**
	 * {0} is the requested node type, and {1} the type the cluster is restricted to.
	 */
	ErrorLaunchNotPermitted(ApiSubsystemPart.NODE_LIFECYCLE,"Cannot launch node of type {0}. Cluster only restricted for type {1}"),
	ErrorHotRestartNoNodes(ApiSubsystemPart.NODE_LIFECYCLE,"Error triggering Hot Restart. No reachable nodes found."),
	ErrorHotRestartNotTriggeredOnCMN(ApiSubsystemPart.NODE_LIFECYCLE,"Hot Restart requests can only be processed by Central Management Node."),
	/**
	 * This text is identical to the next constant's, so only the message id tells the two cases
	 * apart.
	 */
	ErrorTriggeringRestart(ApiSubsystemPart.NODE_LIFECYCLE,"Restart requests can only be processed by Central Management Node not in STOPPING or UPDATING state."),
	ErrorTriggeringSuperClusterRestart(ApiSubsystemPart.NODE_LIFECYCLE,"Restart requests can only be processed by Central Management Node not in STOPPING or UPDATING state."),
	ErrorHotRestartTriggeredOnCMNInState(ApiSubsystemPart.NODE_LIFECYCLE,"Hot Restart requests cannot be processed by Central Management Node in state {0}."),
	ErrorCmnClusterRestartTriggeredOnCmnInState(ApiSubsystemPart.NODE_LIFECYCLE,"Restart requests cannot be processed by Central Management Node in state {0}."),
	UnauthorizedDownload(ApiSubsystemPart.CONTENT_STORE,"Insufficient role to download this content of type: {0}"),
	ArtifactNotDownloadable(ApiSubsystemPart.CONTENT_STORE,"Following artifact type is not downloadable : {0}"),
	DeployUnsupportedForArtifact(ApiSubsystemPart.CONTENT_STORE,"Deployment is not supported for artifact of type {0}"),
	UnauthorizedDeploy(ApiSubsystemPart.CONTENT_STORE,"Insufficient role to deploy this content of type: {0}"),

	InvalidFilterSyntax(ApiSubsystemPart.COMPONENT_RESTART,"Programming error! Invalid Syntax in: {0}"),
	RestartFailed(ApiSubsystemPart.COMPONENT_RESTART,"Restart for current component {0} failed!"),
	/**
	 * Software update failure is filed under NODE_LIFECYCLE even though it sits among
	 * COMPONENT_RESTART entries.
	 */
	ErrorPerformingSoftwareUpdate(ApiSubsystemPart.NODE_LIFECYCLE,"Could not perform Software Update via Node {0}"),
	/**
	 * Exception is an enum constant here, so ApiMessage.Exception names a message, not a throwable
	 * type.
	 */
	Exception(ApiSubsystemPart.COMPONENT_RESTART,"System has thrown exception {0}. See error log!"),
	
	/**
	 * AUTHORIZATION messages take three arguments: the user, then the application or consumer
	 * account, then the error log.
	 */
	ErrorDeletingRoles(ApiSubsystemPart.AUTHORIZATION,"Error occured while deleting roles for user {0} and application {1}. See error log {2}"),
	ErrorAssigningRoles(ApiSubsystemPart.AUTHORIZATION,"Error occured while updating roles for user {0}  and application {1}. See error log {2}"),
	ErrorRetievingRoles(ApiSubsystemPart.AUTHORIZATION,"Error occured while retrieving roles for user {0} and consumer account {1}. See error log {2}"),
	OperationInterrupted(ApiSubsystemPart.GENERAL,"Operation has been interrupted. See error log {0}"),
	/**
	 * {0} names the item that was empty.
	 */
	ErrorEmptyContent(ApiSubsystemPart.GENERAL,"{0} cannot be empty"),
	
	/**
	 * Only two arguments here: the profile name, then the error log.
	 */
	ErrorRetrievingRolesDefinition(ApiSubsystemPart.AUTHORIZATION,"Error occurred while retrieving roles for node profile name: {0}. See error log {1}");
	
	/**
	 * Every constant passes one of GENERAL, CONTENT_STORE, NODE_LIFECYCLE, COMPONENT_RESTART or
	 * AUTHORIZATION, and none uses TENANT_ONBOARDING.
	 */
	private final ApiSubsystemPart category;
	private final String text;

	private ApiMessage(ApiSubsystemPart category, String text) {
		this.category = category;
		this.text = text;
		
	}
	
	@Override
	public String getMessageId() {
		// The id is the constant's name, e.g. "ErrorLaunchNode", so renaming a constant changes
		// the id.
		return name();
	}

	@Override
	public SubsystemPart getSubsystemPart() {
		return category;
	}

	@Override
	public String getMessageText() {
		// Returns the raw template with its placeholders still in place.
		return text;
	}

}
