/*
 * Identifies where a node sits by account, application, tenant ID and cluster name, all fixed at
 * construction. Equality and hash code use all four values, with the hash worked out once up
 * front. Two string forms are offered: a full one and a terse one that leaves out the cluster
 * name.
 */
package com.sap.it.nm.types.node;

import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;
import com.sap.it.commons.tenant.TenantIdentifiable;
import com.sap.it.nm.types.contract.KnowsSize;
import com.sap.it.nm.types.contract.TerseStringable;
import com.sap.it.nm.types.util.SizeUtil;

import java.io.Serializable;

/**
 * Coordinate of a {@link Node} attached to a tenant within an account's
 * application.
 */
public final class NodeCoordinate implements Serializable, TenantIdentifiable,
        TerseStringable, KnowsSize {
    private static final long serialVersionUID = 1L;

    private final String account;

    private final String application;

    private final String tenantId;

    private final String clusterName;

    /**
     * Computed once in the constructor, which works because every field it covers is final.
     */
    private final int hash;

    /**
     * @param account
     * @param application
     * @param tenantId
     * @param clusterName
     */
    public NodeCoordinate(String account, String application, String tenantId,String clusterName) {
        this.account = account;
        this.application = application;
        this.tenantId = tenantId;
        this.clusterName = clusterName;
        hash = Hash.hash(new Object[]{account, application, tenantId,clusterName});
    }

    /**
     * @return the account
     */
    public String getAccount() {
        return this.account;
    }

    /**
     * @return the application
     */
    public String getApplication() {
        return this.application;
    }

    /**
     * @return the tenant ID
     */
    @Override
    public String getTenantId() {
        return this.tenantId;
    }
    
    /**
     * @return the cluster name
     */
    public String getClusterName() {
        return this.clusterName;
    }

    @Override
    public int hashCode() {
        return hash;
    }
    
    public boolean isSameCluster(NodeCoordinate other){
        // Compares cluster names only; a null cluster name on this instance raises
        // NullPointerException.
        return clusterName.equals(other.clusterName);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NodeCoordinate)) {
            return false;
        }
        final NodeCoordinate that = (NodeCoordinate) obj;
        // Each of the four fields is compared with Equals.equals, matching the fields that feed
        // the hash.
        return  Equals.equals(this.account,that.account) &&
                Equals.equals(this.application,that.application) &&
                Equals.equals(this.tenantId, that.tenantId) && Equals.equals(this.clusterName,that.clusterName);
    }
    
    /*
     * Methods for String output 
     */

    protected StringBuilder getToStringBuilder(String clazzName) {
        // Leaves the closing brace off; toString() adds " } " after it.
        final StringBuilder sb = new StringBuilder(clazzName).append(" { ");        
        sb.append("account").append("=").append(account);
        sb.append(", application").append("=").append(application);
        sb.append(", tenantId").append("=").append(tenantId);
        sb.append(", clusterName").append("=").append(clusterName);
        return sb;
    }

    @Override
    public String toString() {
        return getToStringBuilder("NodeCoordinate").append(" } ").toString();
    }

    @Override
    public String toTerseString() {
        // The cluster name is left out: account "acc", application "app" and tenant "t1" give
        // "(acc:app:t1)".
        return String.format("(%s:%s:%s)", account, application, tenantId);
    }

    @Override
    public long getSize() {
        // Adds the lengths of the four strings from SizeUtil.getStringLength, then 4 more.
        return SizeUtil.getStringLength(account) + 
                SizeUtil.getStringLength(application) + 
                SizeUtil.getStringLength(tenantId) +
                SizeUtil.getStringLength(clusterName)+
                4;
    }
}
