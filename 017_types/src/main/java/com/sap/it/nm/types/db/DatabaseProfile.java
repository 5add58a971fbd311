package com.sap.it.nm.types.db;

import com.sap.it.nm.types.Tag;
import com.sap.it.nm.types.contract.Tagged;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * <p>
 * A database server can be configured with different profiles. A profile contains a type of database
 * (i.e.{@link DatabaseType#SYBASE_ASE}) and a set of tags that describe it. Tags are provided with hint info
 * about database configuration.
 * </p>
 * <p>
 * DatabaseProfile is an immutable object.
 * </p>
 *
 */
public class DatabaseProfile implements Tagged {

    private final DatabaseType dbType;

    private final Set<Tag> tags = new HashSet<Tag>();

    /**
     * The tags are copied into a private set, so later changes to the caller's set do not affect
     * this profile.
     */
    public DatabaseProfile(DatabaseType dbType, Set<Tag> tags) {
        this.dbType = dbType;
        this.tags.addAll(tags);
    }

    @Override
    public Set<Tag> getTags() {
        // Returns a sorted copy, so callers cannot change the profile's tags; this needs Tag to be
        // Comparable or the TreeSet throws.
        return new TreeSet<Tag>(tags);
    }

    public DatabaseType getDatabaseType() {
        return dbType;
    }

    @Override
    public String toString() {
        return "DatabaseProfile[ Database Type: " + dbType + ", tags: " + tags + " ]";
    }

}
