/*
 * Turns raw input bytes plus a set of properties into a blueprint.
 */
package com.sap.it.bmd.api;

import java.util.Properties;

public interface CustomBlueprintParser {

	public CustomBlueprint parse(byte[] input, Properties properties);

}
