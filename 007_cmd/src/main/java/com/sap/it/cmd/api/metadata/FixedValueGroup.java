/*
 * A group of fixed values for an attribute, with a sort flag, an ascending or descending order, an
 * edit condition and an editable flag.
 */
package com.sap.it.cmd.api.metadata;

import java.util.List;

public interface FixedValueGroup {
    
	public boolean isSorted();

	public void setSorted(boolean b);
    
    public enum SortingOrder{
        ASCENDING,
        DESCENDING  
    }
    
    public SortingOrder getOrder();
    
    public void setOrder(SortingOrder o);
    
    public Condition getEditCondition();
    
    public void setEditCondition(Condition condition);
    
    public void setFixedValues(List<FixedValue> fixedvalues);
    
    public List<FixedValue> getFixedValues();

    public void setIsEditable(boolean isEditable);
    
    public boolean isEditable();
}
