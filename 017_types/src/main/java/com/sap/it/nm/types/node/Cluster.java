/*
 * Serializable, JAXB-mapped snapshot of a cluster, with its name and state as XML attributes and
 * its set of flags as elements, plus getters and a readable toString.
 */
package com.sap.it.nm.types.node;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class Cluster implements Serializable {
	 private static final long serialVersionUID = 1L;

     @XmlAttribute
     private final String name;

     @XmlAttribute
     private final ClusterState state;

     @XmlElement
     private final Set<ClusterFlag> clusterFlags = new HashSet<ClusterFlag>();
     
     /**
      * Private no-argument constructor for JAXB; the flag set keeps its empty initial instance.
      */
     private Cluster(){
    	 this.name = null;
    	 this.state = null;
     }

	public Cluster(String name, ClusterState state) {
		super();
		this.name = name;
		this.state = state;
	}

	public Cluster(String name, ClusterState state, Set<ClusterFlag> clusterFlags) {
		super();
		this.name = name;
		this.state = state;
		// Flags are copied into the cluster's own set, and a null set fails here.
		this.clusterFlags.addAll(clusterFlags);
	}

	public String getName() {
		return name;
	}

	public ClusterState getState() {
		return state;
	}
	
	/**
	 * Returns the live set, so callers can change the cluster's flags.
	 */
	public Set<ClusterFlag> getClusterFlags() {
		return clusterFlags;
	}
	

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("Cluster{");
		sb.append("name='").append(name).append('\'');
		sb.append(", state=").append(state);
		sb.append(", clusterFlags=").append(clusterFlags);
		sb.append('}');
		return sb.toString();
	}
	
	
     
}
