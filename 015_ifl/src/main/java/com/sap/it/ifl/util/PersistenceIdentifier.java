/*
 * Identifies a persisted item by a URI plus an optional version range, with equality and ordering
 * that treat ranges as matching rather than requiring exact versions. equals accepts another
 * identifier whose range lies within this one, and compareTo returns zero when this range lies
 * within the other's. hashCode uses only the URI and which bounds are present, so nested ranges
 * can still hash alike. A bound whose Version reports isMajorGeneralized skips the comparison for
 * that side.
 */
package com.sap.it.ifl.util;

public class PersistenceIdentifier implements Comparable<PersistenceIdentifier> {
	
	private String uri;
	private Version minVersion;
	private Version maxVersion;
	
	/**
	 * Both bounds stay null, so this identifier equals only others that also have no bounds.
	 */
	public PersistenceIdentifier(String uri){
		this.uri = uri;
	}
	
	public PersistenceIdentifier(String uri, String minVersion, String maxVersion) {
		this.uri = uri;
		this.minVersion = new Version(minVersion);
		this.maxVersion = new Version(maxVersion);
	}
	
	/**
	 * A single version becomes a one-point range whose min and max are the same.
	 */
	public PersistenceIdentifier(String uri, String version){
		this.uri = uri;
		this.minVersion = new Version(version);
		this.maxVersion = new Version(version);
	}

	 /**
	  * Only the presence of each bound is hashed, not its value, because equals can hold between
	  * identifiers whose bound values differ.
	  */
	 @Override
	    public int hashCode() {
	        final int prime = 31;
	        int result = 1;
	        result = prime * result + ((uri == null) ? 0 : uri.hashCode());
	        result = prime * result
	                + ((maxVersion == null) ? 0 : 1);
	        result = prime * result + ((minVersion == null) ? 0 : 1);
	        return result;
	    }

	    @Override
	    public boolean equals(Object obj) {
	        if (this == obj)
	            return true;
	        if (obj == null)
	            return false;
	        if (!(obj instanceof PersistenceIdentifier))
	            return false;
	        PersistenceIdentifier other = (PersistenceIdentifier) obj;
	        if (uri == null) {
	            if (other.uri != null)
	                return false;
	        } else if (!uri.equals(other.uri))
	            return false;
	        // A present max fails only if the other's max is absent or compares above it; the min
	        // check below mirrors this with the opposite sign, failing when this min compares
	        // above the other's.
	        if (maxVersion == null) {
	            if (other.maxVersion != null)
	                return false;
	        } else if (maxVersion != null && other.maxVersion == null)
	            return false;
	        else if (!maxVersion.isMajorGeneralized() &&
	                maxVersion.compareTo(other.maxVersion) < 0)
	            return false;
	        if (minVersion == null) {
	            if (other.minVersion != null)
	                return false;
	        } else if (minVersion != null && other.minVersion == null)
	            return false;
	        else if (!minVersion.isMajorGeneralized() &&
	                minVersion.compareTo(other.minVersion) > 0)
	            return false;
	        return true;
	    }

	    @Override
	    public int compareTo(PersistenceIdentifier other) {
	        if (other.equals(this))
	            return 0;
	        int result = uri.compareTo(other.uri);
	        if (result != 0)
	            return result;

	        if (other.maxVersion == null) {
	            if (maxVersion != null)
	                return -1;
	        } else if (other.maxVersion != null && maxVersion == null)
	            return 1;

	        if (other.minVersion == null) {
	            if (minVersion != null)
	                return -1;
	        } else if (other.minVersion != null && minVersion == null)
	            return 1;

	        // The defaults apply when the other's bound is generalized. For example, a resultMax
	        // of -1 rules out both zero branches, so the outcome falls to resultMin.
	        int resultMax = -1;
	        int resultMin = 1;
	        if (!other.maxVersion.isMajorGeneralized())
	            resultMax = other.maxVersion.compareTo(maxVersion);
	        if (!other.minVersion.isMajorGeneralized())
	            resultMin = other.minVersion.compareTo(minVersion);

	        //between 0 and 0 or between min and max -> equal
	        if ((resultMax >= 0 && resultMin <= 0)) {
	            return 0;
	        }else if(resultMax == 0) {
	        	//if maxVersion are equal try to ignore the minVersion
	        	return resultMax;
	        }else{
	            return resultMin;
	        }
	    }

}
