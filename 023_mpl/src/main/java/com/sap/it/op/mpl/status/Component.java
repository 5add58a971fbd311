/*
 * Component kinds that a StatusProvider can record as its creator.
 */
package com.sap.it.op.mpl.status;

public enum Component {

	CXF, CAMEL;
}
