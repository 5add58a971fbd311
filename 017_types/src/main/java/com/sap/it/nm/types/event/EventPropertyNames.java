/*
 * Registry of event property name strings: each public constant is passed through define, which
 * records it in a shared set during class initialization, and getAllProperties hands out a copy of
 * that set.
 */
package com.sap.it.nm.types.event;

import java.util.HashSet;
import java.util.Set;

public class EventPropertyNames {

  /**
   * Must stay declared above the constants: static fields initialise in textual order, so define
   * would otherwise run against a null set and class loading would fail.
   */
  private static final Set<String> allProperties = new HashSet<String>();

  public static final String TENANT_ID = define("tenant.id");
  public static final String TENANT_NAME = define("tenant.name");
  public static final String USER = define("user");
  public static final String ALIAS = define("alias");
  public static final String NODE_TYPE = define("node.type");
  public static final String NODE_PROFILE = define("node.profile");

  // service designer cloud node used
  public static final String ACCOUNT = define("account");
  public static final String APPLICATION = define("application");

  public static final String CLUSTER_NAME = define("cluster.name");
  public static final String NODE_ID = define("node.id");

  public static final String ACTION = define("action");
  public static final String TRIGGER = define("on.trigger");
  public static final String NODE_STATE = define("node.state");

  public static final String ARTIFACT_NAME = define("artifact.name");
  public static final String ARTIFACT_ID = define("artifact.id");
  public static final String ARTIFACT_TYPE = define("artifact.type");
  public static final String ARTIFACT_VERSION = define("artifact.version");
  public static final String ARTIFACT_TAGS = define("artifact.tags");
  public static final String ARTIFACT_REQUIRED_CAPABILITIES = define("artifact.required.capabilities");
  public static final String ARTIFACT_DESCRIPTORS = define("artifact.descriptors");

  public static final String CAPABILITY_KEYS = define("capability.keys");
  public static final String URI_MAPPINGS = define("uri.mappings");
  public static final String LICENSE_KEYS = define("license.keys");

  private EventPropertyNames() {
  }

  /**
   * Adds the name to the registry and returns the same string, so a duplicate name would yield two
   * constants but only one set entry.
   */
  private static String define(String propertyName) {
    allProperties.add(propertyName);
    return propertyName;
  }

  public static Set<String> getAllProperties() {
    // Returns a fresh copy, so callers cannot alter the registry.
    return new HashSet<String>(allProperties);
  }
}
