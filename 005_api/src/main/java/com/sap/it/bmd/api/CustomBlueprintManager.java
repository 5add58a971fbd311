/*
 * Supplies a blueprint for a given commit identifier and that commit's properties.
 */
package com.sap.it.bmd.api;

import java.util.Properties;

public interface CustomBlueprintManager {

	public CustomBlueprint getBlueprint(String commitId, Properties commitProperties);

}
