/*
 * Routes component metadata from contributors and capability providers into the
 * ComponentMetadataManager, deferring it while no manager is bound. Each bind method asks a new
 * ComponentMetadataHandler for the manager, which comes from that class's static field, so all
 * instances see the same one. While the manager is absent, contributors wait in a static list, and
 * capability providers wait in a held field plus a queue. When
 * ComponentMetadataHandler.bindContributors receives a non-null manager, it calls
 * initPendingCMDFeatures, which registers and empties them.
 */
package com.sap.it.cmd;

import com.sap.it.cmd.api.ComponentMetadataManager;
import com.sap.it.cmd.provider.CapabilityCMDProvider;
import com.sap.it.cmd.provider.ICMDContributor;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CMDHandler{
	
	public static List<ICMDContributor> pendingContributors = new ArrayList<ICMDContributor>();
	
	public static  CapabilityCMDProvider _capabilityCMDProvider = null;
	
	private static List<CapabilityCMDProvider> pendingCapabilityProviders = new ArrayList<CapabilityCMDProvider>();
	
	public void bindCapabilityCMDProvider(CapabilityCMDProvider capabilityCMDProvider){
	
		ComponentMetadataManager _manager = new ComponentMetadataHandler().getComponentManager();
		
		
		if ( _manager != null ){
			registerCapabilityMetadata(_manager, capabilityCMDProvider);
			
		} else {
			// The first provider is held in the static field; any further early binds are queued
			// so none is lost before registration.
			if ( _capabilityCMDProvider == null ){
				_capabilityCMDProvider = capabilityCMDProvider;
			} else {
				pendingCapabilityProviders.add(capabilityCMDProvider);
			}
		}		
		

	}
	
	public void bindCMDFeature(ICMDContributor provider){
	
		ComponentMetadataManager _manager = new ComponentMetadataHandler().getComponentManager();
		
		
		if ( _manager != null ){
			_manager.registerComponentMetadata(provider.getComponentMetadata());
		} else {
			pendingContributors.add(provider);
		}
	}
	
	/**
	 * Registers contributors before capability providers, and the held provider before the queued
	 * ones, so capability metadata keeps its bind order. It does nothing while no manager is
	 * bound.
	 */
	public static synchronized void initPendingCMDFeatures(){		
		ComponentMetadataManager _manager = new ComponentMetadataHandler().getComponentManager();
		
		if ( _manager != null ){
		
			for( ICMDContributor contributor : pendingContributors ){
				_manager.registerComponentMetadata(contributor.getComponentMetadata());	
			}
			
			// Emptied so that a later call, such as after another manager bind, does not register
			// the same metadata twice.
			pendingContributors.clear();

			if ( _capabilityCMDProvider != null ){
				registerCapabilityMetadata(_manager, _capabilityCMDProvider);
				
				// Reset so that the held provider is registered only once.
				_capabilityCMDProvider = null;
			}
			
			for( CapabilityCMDProvider provider : pendingCapabilityProviders ){
				registerCapabilityMetadata(_manager, provider);
			}
			pendingCapabilityProviders.clear();
			
		}
	}
	
	/**
	 * Each path is read from the provider's bundle, so one registration call is made per metadata
	 * document.
	 */
	private static void registerCapabilityMetadata(ComponentMetadataManager manager, CapabilityCMDProvider provider){
		for( String cmdString : provider.getComponentMetadataList() ){
			// The leading slash makes the path absolute from the root of the provider class's
			// loader, not relative to its package; for example, "cmd/a.xml" is looked up as
			// "/cmd/a.xml".
			InputStream cmdStream = provider.getClass().getResourceAsStream("/" + cmdString);
			manager.registerComponentMetadata(cmdStream);
		}
	}
}
