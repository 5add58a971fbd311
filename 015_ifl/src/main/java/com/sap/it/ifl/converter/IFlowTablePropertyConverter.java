/*
 * Base for table property converters, adding column key lookups and column count.
 */
package com.sap.it.ifl.converter;

public abstract class IFlowTablePropertyConverter implements IIFlowPropertyConverter{
	protected abstract String getPersistedColumnKey(int column);
	protected abstract String getModelColumnKey(int column);
	protected abstract int getNumberOfColumns();

}
