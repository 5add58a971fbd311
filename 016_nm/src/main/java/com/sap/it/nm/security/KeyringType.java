package com.sap.it.nm.security;

/**
 * The keyring represents a container for digital public or secret PGP keys.
 */
public enum KeyringType {
    /**
     * Each type selects one keyring name and password alias in KeyringAccess: public uses pubring,
     * secret uses secring.
     */
    PGPPublic, PGPSecret
}
