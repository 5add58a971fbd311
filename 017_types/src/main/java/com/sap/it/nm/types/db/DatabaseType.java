/*
 * Lists the supported database kinds. Each kind pairs a short name with its JDBC driver class
 * name, and reverse lookups map either string back to a constant.
 */
package com.sap.it.nm.types.db;

/**
 * <p>
 * Represents Database type. A database type have a name and a jdbcDriverClassName.
 * </p>
 *
 */
public enum DatabaseType {

    MAXDB("maxdb", "com.sap.dbtech.jdbc.DriverSapDB"),
    SYBASE_ASE("sybasease", "com.sybase.jdbc4.jdbc.SybDriver"),
    DERBY_MEMORY("derbymemory", "org.apache.derby.jdbc.EmbeddedDriver"),
    ase("ase", "com.sybase.jdbc4.jdbc.SybDriver");

    private String name;
    private String jdbcDriverClassName;

    private DatabaseType(String name, String jdbcDriverClassName) {
        this.name = name;
        this.jdbcDriverClassName = jdbcDriverClassName;
    }

    public String getName() {
        return name;
    }

    public String getJdbcDriverClassName() {
        return jdbcDriverClassName;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose driver class name
     * equals the argument exactly. It returns null when nothing matches or the argument is null.
     * Because SYBASE_ASE and ase share one driver class, that driver always resolves to
     * SYBASE_ASE.
     */
    public static DatabaseType getTypeForDriver(String jdbcDriverClassName) {
        for (DatabaseType dbType : values()) {
            if (dbType.jdbcDriverClassName.equals(jdbcDriverClassName)) {
                return dbType;
            }
        }

        return null;
    }

    /**
     * Matching is exact and case-sensitive against the short name, so "SybaseASE" returns null
     * while "sybasease" returns SYBASE_ASE.
     */
    public static DatabaseType getTypeForName(String name) {
        for (DatabaseType dbType : values()) {
            if (dbType.name.equals(name)) {
                return dbType;
            }
        }
        return null;
    }

}
