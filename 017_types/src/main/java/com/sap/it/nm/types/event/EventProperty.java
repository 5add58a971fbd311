package com.sap.it.nm.types.event;

/**
 * Property keys for events that control where an event is distributed and which artifact it
 * concerns.
 */
public interface EventProperty {

  /**
   * Location: In this property the information about the peers of a local or remote node is contained. Some event listeners are only interested
   * on peer nodes to an artifact.
   */
  String DISTRIBUTE_TO_PEERS = "distribute.to.peers";

  /**
   * Location: In this property the information about the peers and parents of a local or remote node is contained. Some event listeners are only
   * interested on peer nodes to an artifact or also parent node.
   */
  String DISTRIBUTE_TO_PEERS_AND_PARENTS = "distribute.to.peers.and.parents";

  /**
   * Location: In this property the information about the cluster members is contained. Some event listeners are only interested on cluster
   * members.
   */
  String DISTRIBUTE_TO_CLUSTER = "distribute.to.cluster";

  /**
   * Location: In this property the information about the local or remote ups node is contained. Some event listeners are only interested on ups
   * node and do not want to have information about there parent nodes.
   */
  String DISTRIBUTE_TO_IMMEDIATE_CHILDREN = "distribute.to.children";

  /**
   * Same key string as EventPropertyNames.ARTIFACT_NAME.
   */
  String ARTIFACT_NAME = "artifact.name";

  /**
   * Same key string as EventPropertyNames.ARTIFACT_TYPE.
   */
  String ARTIFACT_TYPE = "artifact.type";

  /**
   * Only distributeToParent locally
   *
   * @deprecated
   */
  @Deprecated()
  String EVENT_DATA = "event.data";

}
