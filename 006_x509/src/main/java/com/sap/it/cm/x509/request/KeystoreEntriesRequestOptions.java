package com.sap.it.cm.x509.request;

import java.util.Collections;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;

/**
 * This class encapsulates information about a subset
 * of keystore entries present in the Customer Keystore.
 * This can be used for querying operations.
 */
public final class KeystoreEntriesRequestOptions extends Options {

    @XmlElement
    private final Set<String> aliasSet;

    // To support JAXB and testing
    private KeystoreEntriesRequestOptions() {
        super();
        // Only JAXB or tests use this constructor, so getAliases() returns null until the set is
        // unmarshalled.
        this.aliasSet = null;
    }

    /**
     * Convenience constructor for requesting information about <b>all</b> keystore entries in the Customer Keystore.
     * @param keystoreName Mandatory. The keystore to return keystore entries from.
     */
    public KeystoreEntriesRequestOptions(String keystoreName) {
        // An empty alias set stands for all entries in the keystore, not for none.
        this(keystoreName, Collections.<String> emptySet());
    }

    /**
     * Constructor for retrieving the keystore entries for the provided <code>aliasSet</code>
     * @param keystoreName Mandatory. The keystore to return keystore entries from
     * @param aliasSet Mandatory (though it can be empty).
     *                 The set of aliases to retrieve
     */
    public KeystoreEntriesRequestOptions(String keystoreName, Set<String> aliasSet) {
        super(keystoreName);
        if (aliasSet == null) {
            throw new IllegalArgumentException("aliasSet is null");
        }
        // At most MAXIMUM_ALIASES_SiZE (50000) aliases are allowed; an empty set passes this
        // check.
        if (aliasSet.size() > MAXIMUM_ALIASES_SiZE) {
            throw new IllegalArgumentException("Aliases size exceeds " + MAXIMUM_ALIASES_SiZE);
        }
        // The set is wrapped, not copied, so later changes the caller makes to the original set
        // still show through this view.
        this.aliasSet = Collections.unmodifiableSet(aliasSet);
    }

    /**
     * @return The set of aliases provided at construction time
     */
    public Set<String> getAliases() {
        return this.aliasSet;
    }

    @Override
    public String toString() {
        // Each alias is shortened to 50 characters, so large requests stay readable in logs.
        return "KeystoreEntriesRequestOptions [keystoreName=" + truncate(getKeystoreName()) +
                ", aliasSet=" + truncateCollection(aliasSet) + "]";
    }

}
