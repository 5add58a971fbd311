package com.sap.it.cmd.api.metadata;

/**
 * A name and its value, as listed in a component's additional metadata, allowed headers and
 * manifest entries. No part builds or reads one; ComponentMetadata only names the type.
 */
public class NameValuePair {
}
