/*
 * Lists the two task modes, asynchronous and synchronous, a ContentParam can carry.
 */
package com.sap.it.gb.commands;

public enum GBTaskMode {
	ASYNC,
	SYNC;
}
