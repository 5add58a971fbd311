/*
 * Topic name constants for events, written as slash-separated paths.
 */
package com.sap.it.nm.types.event;

public interface Topic {
  /**
   * Content topics sit under two prefixes: events/content here, and content below for activation
   * and state. A prefix match on one misses the other.
   */
  String CONTENT_DEPLOYED = "com/sap/it/nm/events/content/DEPLOYED";
  String CONTENT_UNDEPLOYED = "com/sap/it/nm/events/content/UNDEPLOYED";

  String KEYSTORE_CHANGE = "com/sap/it/nm/keystore/CHANGE";
  String SSH_KEY_CHANGE = "com/sap/it/nm/ssh/CHANGE";

  String PGP_PUBLIC_KEYRING_CHANGE = "com/sap/it/nm/keyring/public/CHANGE";
  String PGP_SECRET_KEYRING_CHANGE = "com/sap/it/nm/keyring/secret/CHANGE";

  /**
   * The value ends in DEPLOYED, not MODIFIED; subscribers must use the string as written.
   */
  String TENANT_CONFIG_MODIFIED = "com/sap/it/nm/tenantconfig/DEPLOYED";

  String AUDIT_LOGGED = "com/sap/it/nm/audit/LOGGED";

  String CONTENT_DEACTIVATE = "com/sap/it/nm/content/DEACTIVATE";
  String CONTENT_ACTIVATE = "com/sap/it/nm/content/ACTIVATE";

  String CAPABILITIES_REGISTERED = "com/sap/it/nm/events/capability/REGISTERED";
  String CAPABILITIES_UNREGISTERED = "com/sap/it/nm/events/capability/UNREGISTERED";

  String COMPONENT_CHANGE = "com/sap/it/nm/component/CHANGE";

  String CONTENT_STARTED = "com/sap/it/nm/content/STARTED";
  String CONTENT_INACTIVE = "com/sap/it/nm/content/INACTIVE";
  
  String CONTENT_FAILED = "com/sap/it/nm/content/FAILED";
  
  String LICENSE_UPDATED = "com/sap/it/nm/license/UPDATED";

}
