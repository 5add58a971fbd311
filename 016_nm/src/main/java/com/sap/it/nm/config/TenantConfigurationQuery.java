/*
 * Declares read access to tenant configurations: a pair for each tenant ID, one unified
 * configuration, and the stack profiles enabled for a tenant.
 */
package com.sap.it.nm.config;

import com.sap.it.commons.data.Pair;
import com.sap.it.nm.types.NodeType;
import com.sap.it.nm.types.config.TenantConfiguration;
import com.sap.it.nm.types.profile.NodeStackProfile;

import java.util.Set;

public interface TenantConfigurationQuery {

	Pair<TenantConfiguration, TenantConfiguration> getTenantConfigurationPair(String tenantID);

	TenantConfiguration getUnifiedTenantConfiguration();

	/**
	 * This overload narrows the enabled profiles to a node type, while the next one takes only the
	 * tenant ID.
	 */
	Set<NodeStackProfile> getEnabledStackProfiles(String tenantID, NodeType nodeType);

	Set<NodeStackProfile> getEnabledStackProfiles(String tenantID);
}
