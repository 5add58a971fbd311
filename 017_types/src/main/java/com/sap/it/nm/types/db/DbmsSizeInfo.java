/*
 * Holds an immutable value made of a DBMS system name with its maximum and free size as ints,
 * compared by value. Both equals and hashCode use all three fields, so equal instances always hash
 * alike.
 */
package com.sap.it.nm.types.db;

public class DbmsSizeInfo {

    private final String dbmsSystemName;
    private final int maxDbmsSize;
    private final int freeDbmsSize;

    public DbmsSizeInfo(final String dbmsSystemName, final int maxDbmsSize, final int freeDbmsSize) {
        super();
        this.dbmsSystemName = dbmsSystemName;
        this.maxDbmsSize = maxDbmsSize;
        this.freeDbmsSize = freeDbmsSize;
    }

    public String getDbmsSystemName() {
        return dbmsSystemName;
    }

    public int getMaxDbmsSize() {
        return maxDbmsSize;
    }

    public int getFreeDbmsSize() {
        return freeDbmsSize;
    }

    @Override
    public int hashCode() {
        // Folds the fields in with the usual multiplier of 31, where a null name counts as 0. For
        // a null name, max 10 and free 4, this gives 31*1+0=31, then 31*31+10=971, then
        // 31*971+4=30105; int overflow wraps without error.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((dbmsSystemName == null) ? 0 : dbmsSystemName.hashCode());
        result = prime * result + maxDbmsSize;
        result = prime * result + freeDbmsSize;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact runtime classes are compared, so an instance of a subclass never equals a
        // DbmsSizeInfo even with the same fields, which keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        DbmsSizeInfo other = (DbmsSizeInfo) obj;
        if (dbmsSystemName == null) {
            if (other.dbmsSystemName != null) {
                return false;
            }
        } else if (!dbmsSystemName.equals(other.dbmsSystemName)) {
            return false;
        }
        if (maxDbmsSize != other.maxDbmsSize) {
            return false;
        }
        if (freeDbmsSize != other.freeDbmsSize) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "DbmsSizeInfo [dbmsSystemName=" + dbmsSystemName + ", maxDbmsSize=" + maxDbmsSize + ", freeDbmsSize="
            + freeDbmsSize + "]";
    }

}
