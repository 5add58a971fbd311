package com.sap.it.nm.types;

/**
 * A List of all node tag elements that are set by the Node Manager Container
 */
public interface TagNames {

    /**
     * Tag denoting the Short Id of the node
     */
    String NODE_ID = "node.id";
    
    /**
     * Tag denoting the index this node has in the cluster of nodes it's member of. If this node is part of a cluster of 4, it'll have as value, one of 0, 1, 2 or 3.
     * The index cannot be used to identity a node uniquely when it's member of 2 or more clusters, in which case the VMID must be used for uniquely identifying the node.
     */
    String NODE_INDEX = "node.index";
    
    /**
     * Tag denoting the cluster of the node
     */
    String NODE_CLUSTER = "node.cluster";
    
    /**
     * Tag denoting the location of the system where this node is hosted. This value is an ID that is unique only within the location.
     */
    String NODE_LANDSCAPE = "node.landscape";
    
    /**
     * Tag denoting the UUID of the tenant this node is registered under
     */
    String TENANT_ID = "tenant.id";

    /**
     * Tag keys are shared wire names; changing a value breaks readers of tags that are already
     * stored.
     */
    String TARGET_TENANT_ID = "target.tenant.id";

    /**
     * Tag denoting the launch time of the Management node
     */
    String NODE_LAUNCH_TIME = "node.launch.time";
    
    /**
     * Tag denoting the type of the node
     */
    String NODE_TYPE = "node.type";
    
    /**
     * Tag denoting the version of the node manager
     */
    String NODE_VERSION = "node.version";

    /**
     * The Tag denoting the ID of the current process that contains the current node
     */
    String PROCESS_ID = "process.id";
    
    /**
     * Tag denoting the user who deployed the content artifact
     */
    String DEPLOYED_BY = "deployed.by";

    /**
     * Tag denoting the time when the content artifact was deployed
     */
    String DEPLOYED_ON = "deployed.on";

    /**
     * Tag denoting the the site (including node ID) that is initiating a transfer operation as part of Incubation
     */
    String INITIATING_SOURCE = "initiating.source";

    /**
     * The node build stamp
     */
    String NODE_BUILD_STAMP = "node.build.stamp";
    
    /**
     * The previous deployed artifact ID
     */
    String PREVIOUS_ARTIFACT_ID = "previous.artifact.id";
    
    /**
     * This tag shows whether artifact is redeployed or not
     */
    String ARTIFACT_REDEPLOYED = "artifact.redeployed";
    
    /**
     * Exit url of the central node of the agent
     */
    String NODE_CENTRAL_URL = "node.central.url";
    
    /**
     * The paused state value. Denoting whether the Node is paused at a particular Time (System Clock Time Millis)
     */
    String NODE_PAUSED_STATE = "node.paused.state";

    /**
     * The physical size (RAM) of the VM that the node was deployed on
     */
    String NODE_VM_SIZE = "node.vm.size";

    /**
     * The previous state of where the node was left at by the same VMID, if any
     */
    String NODE_PREVIOUS_STATE = "node.previous.state";

    /**
     * The operation state of the node
     */
    String NODE_OP_STATE = "node.op.state";

    /**
     * Tag denoting the URL of the dispatcher
     */
    String NODE_DISPATCHER_URL = "node.dispatcher.url";
    
    /**
     * Tag representing the logical index of the node within it's logical cluster
     */
    String NODE_LOGICAL_INDEX = "node.logical.index";
    
    /**
     * Tag representing the tuple of <VM type, VMID> of a node
     */
    String NODE_LOCATION = "node.location";

    /**
     * Presumably the counterpart of TENANT_ID for the central node; the shown code does not use
     * it.
     */
    String CENTRAL_TENANT_ID = "central.tenant.id";
    
    /**
     * The application name of the management node application
     */
    String CENTRAL_APP_NAME = "central.app.name";
    
    /**
     * Tag denoting whether a node is re-parented as a result of the current parent having been released
     */
    String NODE_ORPHANED = "node.orphaned";

    /**
     * Tag counterpart of the RESTRICTED_WORKER_TYPES system property.
     */
    String RESTRICT_WORKER = "restrict.worker";

    String TALK_MSGSENT_COUNT = "talk.msgsent.count";

    String TALK_CHANNEL = "talk.channel";
    
    /**
     * The key says "log" although the constant says MESSAGE; the key string must not be changed.
     */
    String TALK_MESSAGE_ID = "talk.log.id";
    
    String TALK_REPLYTO_ID = "talk.replyto.id";
    
    String TALK_CORRELATION_ID ="talk.correlation.id";
    
    /**
     * Like TALK_MESSAGE_ID, the stored key uses "log".
     */
    String TALK_MESSAGE_TYPE = "talk.log.type";

    String TALK_PAYLOAD_TYPE = "talk.payload.type";

    String TALK_MSG_DELIVER_TIMEOUT = "talk.msg.deliver.timeout";

    /**
     * Underscore style, unlike the dotted keys; keep it as it is.
     */
    String TALK_SENSITIVE_MSG = "com_sap_messaging_sensitive";
    
    /**
     * Tag denoting whether an artifact is a normal artifact or a partner aritifact
     */
    String ARTIFACT_TRAIT = "artifact.trait";
    
    /**
     * Kept as the key "artifact.lkg".
     */
    String ARTIFACT_LKG = "artifact.lkg";
    
    /**
     * Tag representing the authenticity status of the deployable artifact
     */
    String ARTIFACT_AUTHENTICITY_STATUS = "artifact.authenticity.status";

    /**
     * Tag denoting the credential kind
     */
    /**
     * Note No Modifications should be made to the keys starting from sec:
     */
    String CREDENTIAL_KIND = "sec:credential.kind";
    /**
     * Under the "sec:" prefix, so it must not be modified.
     */
    String COMPANY_ID = "sec:company.id";
    String SERVER_URL = "sec:server.url";

    /**
     * Tag denoting the replication state of tenant
     */
    String TENANT_CONFIG_LASTMODIFIED = "tenant.config.lasmod";
    
    /**
     * Tag denoting the replication state of default
     */
    String DEFAULT_CONFIG_LASTMODIFIED = "default.config.lastmod";

    /**
     * Denotes the platform runtime version
     */
    String PLATFORM_RUNTIME_VERSION = "platform.runtime.version";

    String RUNTIME_ID = "runtime.id";
    
    /**
     * Tag denoting the lastreceived status of node
     */
    String NODE_SNAPSHOT_LASTRECEIVED = "node.snapshot.lastrec";
    
    /**
     * Tag denoting the lastreceived status of component 
     */
    String COMPONENT_SNAPSHOT_LASTRECEIVED = "component.snapshot.lastrec";
    
    /**
     * Also under the "sec:" prefix and subject to the same rule.
     */
    String GRANT_TYPE = "sec:grant.type";
    String SCOPE = "sec:scope";
    
    /**
     * Tag denoting the database version
     */
    String DATABASE_VERSION = "db:db.version";

    /**
     * Tag key for applied action tokens.
     */
    String APPLIED_ACTION_TOKENS = "applied.action.tokens";
    
    /**
     * Tag denoting the already-received node-id in a Payload (Attached to 'ALIEN_GET_DETAILS' message)
     */
    String RECEIVED_NODE_ID = "received.node.id";

    String MGMT_NODE_TYPE = "mgmt.node.type";

    String NODE_OP_START_TIME = "node.op.start.time";
    
    String NODE_LAUNCH_TASKID ="node.launch.taskId";
    
    String NODE_REPLACEMENT = "node.replacement";

    String NODE_REPLACED = "node.replaced";

    String NODE_SHIPMENT_TYPE = "node.shipment.type";

    String ARTIFACT_NAME = "artifact.name";

    @Deprecated
    String CONTENT_ARTIFACT_PASSWORD = "AVATAR_KEYSTORE_PASSWORD";
    String ARTIFACT_PASSWORD = "artifact.password";
    String PASSWORD = "user.password";

    String USER = "user";

    @Deprecated
    String CONTENT_ARTIFACT_VERSION = "content.artifact.version";
    String ARTIFACT_VERSION = "artifact.version";

    String ESSENTIAL_SERVICES = "essential.services";

    String SSH_KEY_TYPE = "ssh.key.type";

    String CENTRAL_NODE_TYPE = "central.node.type";
    
    /** Property name for tenant id passed from Framework to OSGi console */
    String SERVICE_PID = "service.pid";

    /**
     * Set of tags for carrying relevant contextual cloud info from the hosting appliance
     */
    interface JPaaS {
        String COMPONENT = "jpaas.component";
        String APPLIANCE = "jpaas.appliance";
        String SPACE = "jpaas.space";
    }
    
    String[] OBFUSCATE_TAGS = new String[] { ARTIFACT_PASSWORD, CONTENT_ARTIFACT_PASSWORD, PASSWORD};
    
    String ARTIFACT_MODIFIED = "artifact.modified";
    String BUNDLE_TYPE = "bundle.type";
    String BUNDLE_SYMBOLIC_NAME = "bundle.symbolic.name";
    String ARTIFACT_PREDEPLOYMENT = "artifact.predeployment";

    /**
     * Tag denoting the entity.
     */
    String ENTITY = "entity";

    /**
     * Tag denoting the tenant that failed with an update task.
     */
    String UPDATE_FAILED_TENANT_ID = "update.failed.tenant.id";

    String LOGS_DELETED_TIME = "logs.deleted.time";

    String LAST_MODIFIED_BY_USER = "last.modified.by.user";

    /**
     * Uses underscores instead of dots; the key must stay as written.
     */
    String ARTIFACT_SEMANTIC_STATE = "artifact_semantic_state";

    String CURRENT_VALUE = "current.value";

    String MAX_VALUE = "maximum.value";

    String MIN_VALUE = "minimum.value";

    String FIELD_SIZE = "field.size";

    String ROTATE = "rotate";
    
    /**
     * Tag which indicates the child entry count for a given node.
     */
    String CHILD_ENTRY_COUNT = "child.entry.count";
    
    /**
     * Plain tag keys with no prefix.
     */
    String LICENSE_TYPE = "license.type";
    String CAPABILITY_KEYS = "capability.keys";
}
