/*
 * Immutable snapshot of one cluster lock, of the kind LockManager returns in sets from getAllLocks
 * and getAllLocksByVendor. Equality and hashing use only the id, so two snapshots with the same id
 * count as one set entry even when their other fields differ.
 */
package com.sap.it.api.clusterlock.types;

import java.util.Objects;

public class LockInfo {
    private final String id;
    private final String component;
    private final String vendor;
    private final String lockName;
    private final long createdTime;
    private final long expireAfter;

    /**
     * The expireAt argument is stored in expireAfter and returned by getExpireAfter. Nothing is
     * validated.
     */
    public LockInfo(String lockId, String component, String vendor, String lockName, long createdTime, long expireAt) {
        this.id = lockId;
        this.component = component;
        this.vendor = vendor;
        this.lockName = lockName;
        this.createdTime = createdTime;
        this.expireAfter = expireAt;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        LockInfo that = (LockInfo) obj;
        // Objects.equals treats two null ids as equal, so all locks without an id match each
        // other.
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        // Hashes only the id to stay consistent with equals.
        return Objects.hash(id);
    }

    public String getId() {
        return id;
    }

    public String getComponent() {
        return component;
    }

    public String getVendor() {
        return vendor;
    }

    public String getLockName() {
        return lockName;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getExpireAfter() {
        return expireAfter;
    }

    @Override
    public String toString() {
        return "LockInfo{" +
                "lockId='" + id + '\'' +
                ", component='" + component + '\'' +
                ", vendor='" + vendor + '\'' +
                ", lockName='" + lockName + '\'' +
                ", createdTime=" + createdTime +
                ", expireAfter=" + expireAfter +
                '}';
    }
}
