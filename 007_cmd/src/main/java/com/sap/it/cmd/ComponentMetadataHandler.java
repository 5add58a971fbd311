/*
 * Holds the metadata manager and the component providers in static fields, so every instance
 * shares them. Binding a non-null manager makes CMDHandler flush the metadata it queued while none
 * was bound.
 */
package com.sap.it.cmd;

import com.sap.it.cmd.api.ComponentMetadataManager;
import com.sap.it.cmd.provider.IComponentProvider;

import java.util.ArrayList;
import java.util.List;

public class ComponentMetadataHandler{

	private static ComponentMetadataManager _manager = null;
	
	private static List<IComponentProvider> providers = new ArrayList<IComponentProvider>();
	
	public ComponentMetadataManager getComponentManager(){
		 return _manager; // null until a manager has been bound

	}
	
	public void bindContributors(ComponentMetadataManager manager){
		_manager = manager;
		if ( _manager != null ){
			CMDHandler.initPendingCMDFeatures();
		}
	}
	
	public void bindProviders(IComponentProvider provider){
		providers.add(provider);
	}
	
	public List<IComponentProvider> getProviders(){
		// Returns the shared list itself, not a copy.
		return providers;
	}
	
	
}
