/*
 * Enumerates the kinds of component, each bound to a label that toString, label and the deprecated
 * getAlias all return. The methods fromLabel and getType find a constant by matching a string
 * against those labels while ignoring case, and they return null when nothing matches.
 */
package com.sap.it.nm.types.component;

public enum ComponentType {
    INTEGRATION_FLOW("IntegrationFlow"),
    ESSENTIAL_SERVICE("EssentialService"),
    KEYSTORE("Keystore"),
    PGP_PUBLIC_KEYRING("PGPPublicKeyring"),
    PGP_SECRET_KEYRING("PGPSecretKeyring"),
    VALUE_MAPPING("ValueMapping"),
    FSN_MAPPING("FSNMapping"),
    ODATA_SERVICE("ODataService");

    private String label;

    ComponentType(String label) {
        this.label = label;
    }

    @Deprecated
    public static ComponentType getType(String alias) {
        for (ComponentType c : ComponentType.values()) {
            if (alias.equalsIgnoreCase(c.getAlias())) {
                return c;
            }
        }

        return null;
    }

    /**
     * A null argument throws a NullPointerException because equalsIgnoreCase is called on it. For
     * example, integrationflow yields INTEGRATION_FLOW.
     */
    public static ComponentType fromLabel(String label) {
        for (ComponentType c : ComponentType.values()) {
            if (label.equalsIgnoreCase(c.label())) {
                return c;
            }
        }
        return null;
    }

    @Deprecated
    public String getAlias() {
        return label;
    }

    public String label() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }

}
