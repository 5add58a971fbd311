package com.sap.it.ifl.api.internal;

import java.util.Map;

/**
 * Internal counterpart of the typed gateway interface with the same two branch operations. The
 * branches map is a detached copy, so editing it changes nothing by itself. Changes take effect
 * only through updateBranchConfiguration, which returns false and leaves the step unchanged for an
 * unknown index. An empty map clears the branch.
 */
public interface GatewayFlowStep extends AbstractFlowStep {

    /**
     * This is a map configured for each of the branches configured in the flow step and its configuration data in the form of map.
     * 
     * Every branch of the map contains a key-value pair
     *		key: branch name
     *		value: map of branch configuration data.
     * 
     * Note: This map is a modifiable copy of the original configuration data in VDM. Any concurrent changes made to the IFlow in VDM
     * 	will not be reflected in this map.
     * 	
     * Example:
     *		{ 
     *			"1": {
     *					"Name"       : "S1_M1_I1",
     *					"Description": "101p",
     *					"Condition"  : "Destination1",
     *					"_Default"	 : "empty"
     *				 },
     * 			"2": {
     *					"Name"       : "S2_M2_I1",
     *					"Description": "102p",
     *					"Condition"  : "Destination2",
     *					"_Default"	 : "empty"
     *				 }
     *		}
     *  
     * @return configuration data as a map
     * 
     * @see #updateBranchConfiguration(String, Map) updateBranchConfiguration
     * 
     */
    public abstract Map<String, Map<String, String>> getBranchesMap();

    /**
     * The given configuration data is updated to the branch denoted by the index. Note that:
     * 		1. If an index is provided which does not exist, then this operation will result in no changes in actual state of flow step an
     * 			returns with a false.
     * 		2. If configuration data is provided as empty map, this will result in a reset of branch configuration data, removing all existing key-value pairs.
     * @param index of the branch which is to be updated
     * @param configData configuration data as a map
     * @return true on successful update - this operation will result in change configuration data of the branch.
     * @return false of an invalid/non-existing index is provided
     * 
     * @see #getBranchesMap() getBranchesMap
     * 
     */
    public boolean updateBranchConfiguration(final String index, final Map<String, String> configData);

}
