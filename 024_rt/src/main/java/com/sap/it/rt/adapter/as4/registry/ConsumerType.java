/*
 * Three AS4 consumer kinds, each keying its own registry set.
 */
package com.sap.it.rt.adapter.as4.registry;

public enum ConsumerType {
	AS4_Push,
	AS4_Pull,
	AS4_Receipt;
}
