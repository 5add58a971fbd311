package com.sap.it.cm.x509.constants;

/**
 * Role that owns an entry or backup.
 */
public enum Owner {
    SuperAdmin,
    Admin // Tenant admin
}
