/*
 * Holds everything needed to generate a key pair under an alias: key type and size, an optional
 * key algorithm parameter, signature algorithm, validity window, subject name parts and the
 * returnKeystoreEntries flag. Outside JAXB's no-argument path, instances come only from the
 * builder, since the full constructor is private. BuilderAbstract applies defaults and checks
 * input in its constructor and setters. buildKeyPairGenerationOptions passes every field to that
 * constructor, and Builder is the concrete subclass whose build returns the result.
 */
package com.sap.it.cm.x509.request;

import com.sap.it.cm.x509.constants.Owner;

import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.bind.annotation.XmlElement;

/**
 * Options for key pair generation
 * 
 */
public final class KeyPairGenerationOptions extends AliasOptions {

    @XmlElement
    private final String keyType;
    /**
     * Boxed Integer: null after the no-argument constructor, 4096 by default through the builder.
     */
    @XmlElement
    private final Integer keySize;
    /**
     * The builder gives this no default, so it stays null unless its setter is called. That setter
     * rejects null but accepts an empty string.
     */
    @XmlElement
    private final String keyAlgorithmParameter;
    @XmlElement
    private final String signatureAlgorithm;
    /**
     * Both dates are mutable and kept by reference, from builder to field to getter. A Date
     * changed after being handed to the builder also changes the built options.
     */
    @XmlElement
    private final Date validNotBefore;
    @XmlElement
    private final Date validNotAfter;
    /**
     * Required by the builder: neither null nor empty.
     */
    @XmlElement
    private final String commonName;
    /**
     * This and the remaining subject parts are optional: their builder setters accept anything,
     * including null.
     */
    @XmlElement
    private final String organizationUnit;
    @XmlElement
    private final String organization;
    @XmlElement
    private final String locality;
    @XmlElement
    private final String state;
    @XmlElement
    private final String country;
    @XmlElement
    private final String email;
    @XmlElement
    private final boolean returnKeystoreEntries;

    /**
     * No-argument constructor for JAXB. No builder defaults apply, so keyType, keySize, the
     * algorithms and both dates are null, and so is the alias via AliasOptions.
     */
    @SuppressWarnings("unused")
    private KeyPairGenerationOptions() {
        this.keyType = null;
        this.keySize = null;
        this.keyAlgorithmParameter = null;
        this.signatureAlgorithm = null;
        this.validNotBefore = null;
        this.validNotAfter = null;
        this.commonName = null;
        this.organizationUnit = null;
        this.organization = null;
        this.locality = null;
        this.state = null;
        this.country = null;
        this.email = null;
        this.returnKeystoreEntries = false;
    }

    /**
     * Takes every field by position, with owner and keystoreName last. Many neighbouring
     * parameters share the String type, so a reordering would still compile; the order must match
     * buildKeyPairGenerationOptions exactly. AliasOptions then rejects a null alias a second time.
     */
    private KeyPairGenerationOptions(final String alias, final String keyType, final Integer keySize, final String keyAlgorithmParameter,
            final String signatureAlgorithm, final Date validNotBefore, final Date validNotAfter,
            final String commonName, final String organizationUnit, final String organization, final String locality, final String state, final String country, final String email,
            final boolean returnKeystoreEntries, final Owner owner, final String keystoreName) {
        super(owner, keystoreName, alias);
        this.keyType = keyType;
        this.keySize = keySize;
        this.signatureAlgorithm = signatureAlgorithm;
        this.validNotBefore = validNotBefore;
        this.validNotAfter = validNotAfter;
        this.commonName = commonName;
        this.organizationUnit = organizationUnit;
        this.organization = organization;
        this.locality = locality;
        this.state = state;
        this.country = country;
        this.email = email;
        this.returnKeystoreEntries = returnKeystoreEntries;
        // Assigned last, out of field order; a final field only has to be set once before the
        // constructor returns.
        this.keyAlgorithmParameter = keyAlgorithmParameter;
    }

    public String getKeyType() {
        return keyType;
    }

    public Integer getKeySize() {
        return keySize;
    }

    public String getKeyAlgorithmParameter() {
        return keyAlgorithmParameter;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public Date getValidNotBefore() {
        return validNotBefore;
    }

    public Date getValidNotAfter() {
        return validNotAfter;
    }

    public String getCommonName() {
        return commonName;
    }

    public String getOrganizationUnit() {
        return organizationUnit;
    }

    public String getOrganization() {
        return organization;
    }

    public String getLocality() {
        return locality;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public boolean isReturnKeystoreEntries() {
        return returnKeystoreEntries;
    }

    @Override
    public String toString() {
        // String fields go through truncate, while keySize and the dates are printed as they are.
        return "KeyPairGenerationOptions [alias=" + truncate(getAlias()) + ", keyType=" + truncate(keyType) + ", keySize=" + keySize + ", signatureAlgorithm="
                + truncate(signatureAlgorithm) + ", validNotBefore=" + validNotBefore + ", validNotAfter=" + validNotAfter + ", commonName=" + truncate(commonName)
                + ", organizationUnit=" + truncate(organizationUnit) + ", organization=" + truncate(organization) + ", locality=" + truncate(locality) + ", state="
                + truncate(state) + ", country=" + truncate(country) + ", email=" + truncate(email) + ", returnKeystoreEntries=" + returnKeystoreEntries + ", owner="
                + getOwner() + ", keystoreName=" + truncate(getKeystoreName()) + "]";
    }

    /**
     * Generic builder base, where T is what build returns. alias, commonName, owner and
     * keystoreName are fixed at construction. Everything else starts at a default, or null, and
     * can be changed by setters. Setters return BuilderAbstract<T>, so a chain can end directly in
     * build().
     */
    public static abstract class BuilderAbstract<T> {
        private final String alias;
        private String keyType = "RSA";
        private Integer keySize = 4096;
        private String keyAlgorithmParameter;
        /**
         * Both dates are replaced in the constructor, so their real default is a three-year window
         * starting when the builder is created.
         */
        private Date validNotBefore;
        private Date validNotAfter;
        private String signatureAlgorithm = "SHA-512/RSA";
        private final String commonName;
        private String organizationUnit;
        private String organization;
        private String locality;
        private String state;
        private String country;
        private String email;
        private boolean returnKeystoreEntries = false;
        private final Owner owner;
        private final String keystoreName;

        /**
         * Null is checked before emptiness for alias and commonName, since assertNotEmpty calls
         * isEmpty and would otherwise throw NullPointerException. keystoreName is only
         * null-checked, so an empty name passes.
         */
        protected BuilderAbstract(final String alias, final String commonName, final Owner owner, final String keystoreName) {
            assertNotNull(alias, "alias");
            assertNotNull(commonName, "commonName");
            assertNotEmpty(alias, "alias");
            assertNotEmpty(commonName, "commonName");
            assertNotNull(keystoreName, "keystoreName");
            this.alias = alias;
            this.commonName = commonName;

            this.validNotBefore = new Date();
            // Default window: a builder made at time t gets validNotBefore = t and validNotAfter =
            // t plus three calendar years. GregorianCalendar.add moves a 29 February start to 28
            // February.
            GregorianCalendar date = new GregorianCalendar();
            // getTime returns a new Date, so validNotBefore keeps the start instant after add
            // moves the calendar.
            this.validNotBefore = date.getTime();
            date.add(GregorianCalendar.YEAR, 3);
            this.validNotAfter = date.getTime();
            // Owner is checked after the dates. A null owner still throws out of the constructor,
            // so no partly set builder is returned.
            assertNotNull(owner, "owner");
            this.owner = owner;
            this.keystoreName = keystoreName;
        }

        /**
         * Null and then empty are rejected; any other name is accepted, with no check against
         * known algorithms.
         */
        public BuilderAbstract<T> keyType(final String keyType) {
            assertNotNull(keyType, "keyType");
            assertNotEmpty(keyType, "keyType");
            this.keyType = keyType;
            return this;
        }

        /**
         * Only null is rejected; zero or negative sizes pass this setter.
         */
        public BuilderAbstract<T> keySize(final Integer keySize) {
            assertNotNull(keySize, "keySize");
            this.keySize = keySize;
            return this;
        }

        public BuilderAbstract<T> keyAlgorithmParameter(final String keyAlgorithmParameter) {
            assertNotNull(keyAlgorithmParameter, "keyAlgorithmParameter");
            this.keyAlgorithmParameter = keyAlgorithmParameter;
            return this;
        }

        public BuilderAbstract<T> signatureAlgorithm(final String signatureAlgorithm) {
            assertNotNull(signatureAlgorithm, "signatureAlgorithm");
            assertNotEmpty(signatureAlgorithm, "signatureAlgorithm");
            this.signatureAlgorithm = signatureAlgorithm;
            return this;
        }

        /**
         * This setter and validNotAfter are independent; this class does not compare the two
         * dates.
         */
        public BuilderAbstract<T> validNotBefore(final Date validNotBefore) {
            assertNotNull(validNotBefore, "validNotBefore");
            this.validNotBefore = validNotBefore;
            return this;
        }

        public BuilderAbstract<T> validNotAfter(final Date validNotAfter) {
            assertNotNull(validNotAfter, "validNotAfter");
            this.validNotAfter = validNotAfter;
            return this;
        }

        /**
         * Subject setters accept null or empty values; calling one again replaces the earlier
         * value.
         */
        public BuilderAbstract<T> organizationUnit(final String organizationUnit) {
            this.organizationUnit = organizationUnit;
            return this;
        }

        public BuilderAbstract<T> organization(final String organization) {
            this.organization = organization;
            return this;
        }

        public BuilderAbstract<T> locality(final String locality) {
            this.locality = locality;
            return this;
        }

        public BuilderAbstract<T> state(final String state) {
            this.state = state;
            return this;
        }

        public BuilderAbstract<T> country(final String country) {
            this.country = country;
            return this;
        }

        public BuilderAbstract<T> email(final String email) {
            this.email = email;
            return this;
        }

        public BuilderAbstract<T> returnKeystoreEntries(final boolean returnKeystoreEntries) {
            this.returnKeystoreEntries = returnKeystoreEntries;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current fields. The builder can keep
         * being changed and reused; only the shared Date objects link it to options already built.
         */
        protected KeyPairGenerationOptions buildKeyPairGenerationOptions() {
            return new KeyPairGenerationOptions(alias, this.keyType, this.keySize, this.keyAlgorithmParameter,
                    this.signatureAlgorithm, this.validNotBefore, this.validNotAfter, this.commonName,
                    this.organizationUnit, this.organization, this.locality, this.state, this.country, this.email,
                    this.returnKeystoreEntries, this.owner, this.keystoreName);
        }

        /**
         * Subclasses fix the result type; Builder returns the options directly.
         */
        public abstract T build();

        /**
         * Shared by constructor and setters. For example, a null keyType gives "Parameter
         * 'keyType' is null".
         */
        private void assertNotNull(final Object object, final String parameterName) {
            if (object == null) {
                throw new IllegalArgumentException("Parameter '" + parameterName + "' is null");
            }
        }

        /**
         * Must follow assertNotNull, or a null string fails with NullPointerException from
         * isEmpty. Whitespace-only strings are not empty and pass.
         */
        private void assertNotEmpty(final String object, final String parameterName) {
            if (object.isEmpty()) {
                throw new IllegalArgumentException("Parameter '" + parameterName + "' is empty");
            }
        }

    }


    /**
     * Concrete builder whose build returns KeyPairGenerationOptions. For example, new
     * Builder(alias, commonName, owner, keystoreName).keySize(2048).build() yields RSA, 2048 bits,
     * SHA-512/RSA and a three-year window.
     */
    public static class Builder extends BuilderAbstract<KeyPairGenerationOptions> {

        public Builder(final String alias, final String commonName, final Owner owner, final String keystoreName) {
            super(alias, commonName, owner, keystoreName);
        }

        @Override
        public KeyPairGenerationOptions build() {
            return buildKeyPairGenerationOptions();
        }

    }

}
