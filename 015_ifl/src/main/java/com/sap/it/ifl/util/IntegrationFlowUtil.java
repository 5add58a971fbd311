/*
 * Declares an empty utility class with no fields or methods.
 */
package com.sap.it.ifl.util;

public class IntegrationFlowUtil {
}
