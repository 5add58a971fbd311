/*
 * Holds one tenant's configuration: user-supplied key/value properties kept as a single string in
 * java.util.Properties text format, plus name, description, dates and audit information,
 * marshalled to XML through the annotated getters. getProperties parses that string into a new
 * Properties object on every call, so edits only persist when passed back through setProperty or
 * setProperties, which reject any key starting with "internal." and serialize the whole set again.
 * The tenant id doubles as the entity id. Equality and hashing look only at the tenant id and the
 * parsed properties. The nested Keys interface names the property keys, mostly as a profile
 * prefix, a dot and a setting name.
 */
package com.sap.it.nm.types.config;

import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;
import com.sap.it.commons.security.AuditInformation;
import com.sap.it.commons.security.AuditInformationHolder;
import com.sap.it.commons.tenant.TenantIdentifiable;
import com.sap.it.nm.types.contract.Identifiable;
import com.sap.it.nm.types.contract.KnowsLastModifiedTime;
import com.sap.it.nm.types.contract.KnowsLastModifier;
import com.sap.it.nm.types.contract.Mergable;
import com.sap.it.nm.types.contract.Storable;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
public class TenantConfiguration implements Storable, KnowsLastModifiedTime, KnowsLastModifier,
        AuditInformationHolder, Identifiable, TenantIdentifiable {

    private static final long serialVersionUID = 1L;

    /**
     * Also returned by getId, so the id and the tenant id always agree.
     */
    protected String tenantId;
    private String  name;

    /**
     * The only store of the user properties: Properties.store output with its leading date line
     * removed.
     */
    protected String serializedProperties;

    protected String serializedInternalProperties;

    private String        description;
    private Date          createdDate;
    private Date          lastModified;
    private AuditInformation auditInformation;

    /**
     * Any key with this prefix, such as "internal.x", is refused by checkInternalProperties.
     */
    public static final String INTERNAL_KEY_PREFIX = "internal.";

    /**
     * Lets JAXB create an empty instance before filling it through the setters.
     */
    private TenantConfiguration() {
    }

    public TenantConfiguration(String tenantId) {
        this.tenantId = tenantId;
    }

    @Override
    @XmlAttribute
    public String getTenantId() {
        return tenantId;
    }

    @Override
    public <T extends Mergable> void merge(T other) {
        // Throws on every call, whatever the argument.
        throw new UnsupportedOperationException("This operation is currently not supported for this entity");
    }

    /**
     * Interface fields are implicitly public, static and final. Composite keys join a prefix and a
     * setting with a dot, so TMN_VMSIZE is "tmn.vmsize" and CMN_DBQUERYTIMEOUT is
     * "cmn.dbquerytimeout".
     */
    public static interface Keys {
        // Key identifiers for Managed profiles
        final static String CMN_PROFILE    = "cmn";
        final static String TMN_PROFILE    = "tmn";
        final static String HCIOEM_PROFILE = "hcioem";
        final static String IFL_PROFILE    = "ifl";
        final static String IFLMAP_PROFILE = "iflmap";
        /**
         * Lists the five profile prefixes declared above, in this order.
         */
        final static String[] MANAGED_PROFILES =
                new String[] { CMN_PROFILE, TMN_PROFILE, HCIOEM_PROFILE, IFL_PROFILE, IFLMAP_PROFILE };

        final static String VMCOUNT                = "vmcount";
        final static String VMSIZE                 = "vmsize";
        final static String SSLHOST_NAMES          = "sslhost.names";
        final static String SSLHOST_TO_URI         = "sslhost.to.uri";
        final static String VMARGS                 = "vmargs";
        final static String DBQUERYTIMEOUT         = "dbquerytimeout";
        final static String TRACING_ENABLE         = "tracing.enable";
        final static String CMN_VMCOUNT            = CMN_PROFILE + "." + VMCOUNT;
        final static String TMN_VMCOUNT            = TMN_PROFILE + "." + VMCOUNT;
        final static String TMN_VMSIZE             = TMN_PROFILE + "." + VMSIZE;
        final static String TMN_ALERTCONSUMERS     = TMN_PROFILE + ".alertconsumers";
        final static String TMN_PERSIST_CHANGELOG  = TMN_PROFILE + ".persist.changelog";
        final static String TMN_VMARGS             = TMN_PROFILE + "." + VMARGS;
        final static String TMN_SSLHOST_NAMES      = TMN_PROFILE + "." + SSLHOST_NAMES;
        final static String IFL_VMCOUNT            = IFL_PROFILE + "." + VMCOUNT;
        final static String IFL_VMSIZE             = IFL_PROFILE + "." + VMSIZE;
        final static String IFL_SSLHOST_NAMES      = IFL_PROFILE + "." + SSLHOST_NAMES;
        final static String IFL_VMARGS             = IFL_PROFILE + "." + VMARGS;
        final static String IFL_TRACING_ENABLE     = IFL_PROFILE + "." + TRACING_ENABLE;
        final static String IFLMAP_VMCOUNT         = IFLMAP_PROFILE + "." + VMCOUNT;
        final static String HCIOEM_VMCOUNT         = HCIOEM_PROFILE + "." + VMCOUNT;
        final static String IFLMAP_VMSIZE          = IFLMAP_PROFILE + "." + VMSIZE;
        final static String HCIOEM_VMSIZE          = HCIOEM_PROFILE + "." + VMSIZE;
        final static String IFLMAP_SSLHOST_NAMES   = IFLMAP_PROFILE + "." + SSLHOST_NAMES;
        final static String HCIOEM_SSLHOST_NAMES   = HCIOEM_PROFILE + "." + SSLHOST_NAMES;
        final static String IFL_SSLHOST_TO_URI     = IFL_PROFILE + "." + SSLHOST_TO_URI;
        final static String IFLMAP_SSLHOST_TO_URI  = IFLMAP_PROFILE + "." + SSLHOST_TO_URI;
        final static String IFLMAP_VMARGS          = IFLMAP_PROFILE + "." + VMARGS;
        final static String HCIOEM_VMARGS          = HCIOEM_PROFILE + "." + VMARGS;
        final static String IFLMAP_TRACING_ENABLE  = IFLMAP_PROFILE + "." + TRACING_ENABLE;
        final static String HCIOEM_TRACING_ENABLE  = HCIOEM_PROFILE + "." + TRACING_ENABLE;
        final static String ENABLED_PROFILES      = "enabled.profiles";
        final static String ENABLED_FEATURES  = "enabled.features";
        final static String CMN_DBQUERYTIMEOUT    = CMN_PROFILE + "." + DBQUERYTIMEOUT;
        final static String TMN_DBQUERYTIMEOUT    = TMN_PROFILE + "." + DBQUERYTIMEOUT;
        final static String IFL_DBQUERYTIMEOUT    = IFL_PROFILE + "." + DBQUERYTIMEOUT;
        final static String IFLMAP_DBQUERYTIMEOUT = IFLMAP_PROFILE + "." + DBQUERYTIMEOUT;
        final static String HCIOEM_DBQUERYTIMEOUT = HCIOEM_PROFILE + "." + DBQUERYTIMEOUT;

        //Configuration specific to CCN
        final static String CCN_URL                      = "ccn.url";
        // Configuration specific to IA
        final static String IA_URL                      = "ia.url";

        //Configurations for Runtime DB
        final static String RUNTIME_DB                   = "rt";
        final static String DB_SIZE_MIN                  = "db.size.min";
        final static String DB_SIZE_MAX                  = "db.size.max";
        final static String DB_SIZE_INCREMENT            = "db.size.increment";
        final static String DB_USAGE_THRESHOLD           = "db.usage.threshold";
        /**
         * Resolves to "rt.db.size.min"; the other three runtime database keys follow the same
         * pattern.
         */
        final static String RUNTIME_DB_SIZE_MIN          = RUNTIME_DB + "." + DB_SIZE_MIN;
        final static String RUNTIME_DB_SIZE_MAX          = RUNTIME_DB + "." + DB_SIZE_MAX;
        final static String RUNTIME_DB_SIZE_INCREMENT    = RUNTIME_DB + "." + DB_SIZE_INCREMENT;
        final static String RUNTIME_DB_USAGE_THRESHOLD   = RUNTIME_DB + "." + DB_USAGE_THRESHOLD;

        // Database size
        final static String DBSIZE = "db.size";

        //Metrics Data
        final static String HTTP_METRICS_ENABLE                 = "http.metrics.enable";

        // Tenant Profile Environment properties
        final static String ENV_PROPS = "env.props";

        final static String CMN_ENV_PROPS    = CMN_PROFILE    + "." + ENV_PROPS;
        final static String TMN_ENV_PROPS    = TMN_PROFILE    + "." + ENV_PROPS;
        final static String IFL_ENV_PROPS    = IFL_PROFILE    + "." + ENV_PROPS;
        final static String IFLMAP_ENV_PROPS = IFLMAP_PROFILE + "." + ENV_PROPS;
        final static String HCIOEM_ENV_PROPS = HCIOEM_PROFILE + "." + ENV_PROPS;
        final static String TENANT_UPDATE_PARALLELISM = "tenant.update.parallelism";

        //Product Variants data
         final static String PRODUCT_VARIANTS ="product.variants"; //NOSONAR

         /**
          * A complete literal key, not built from a profile prefix.
          */
         final static String HCI_NODE_METRICS_ENABLE ="telemetry.enabled.HCI_NODE_METRICS"; //NOSONAR
    }

    @Override
    @XmlAttribute
    public String getId() {
        // Same value as getTenantId, written as a second XML attribute named id.
        return tenantId;
    }

    @Override
    @XmlAttribute
    public String getName() {
        return name;
    }

    /**
     * The fluent setters return this so calls can be chained; setCreatedDate and
     * setAuditInformation return void and cannot be chained.
     */
    public TenantConfiguration setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Changes the id as well, since getId reads this same field.
     */
    public TenantConfiguration setTenantId(String tenantId) {
        this.tenantId = tenantId;
        return this;
    }

    @Override
    public String toTerseString() {
        return toString();
    }

    /**
     * The raw text is the only XML form of the properties, because getProperties is marked
     * transient.
     */
    @XmlElement
    public String getSerializedProperties() {
        return serializedProperties;
    }

    public TenantConfiguration setSerializedProperties(String serializedProperties) {
        this.serializedProperties = serializedProperties;
        return this;
    }

    @XmlElement
    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * A null serialized string yields an empty Properties. Changes to the returned object do not
     * affect this entity until it is passed to setProperties.
     */
    @XmlTransient
    public Properties getProperties() {
        return deserializeProperties(serializedProperties);
    }

    /**
     * Read-modify-write over the whole set: parse, add one entry, then validate and serialize
     * everything again. A key beginning with "internal." already in the text, for instance one
     * stored through setSerializedProperties, makes this throw even when the key being set is
     * different.
     */
    public TenantConfiguration setProperty(String key, String value) {
        Properties properties = getProperties();
        properties.setProperty(key, value);
        return setProperties(properties);
    }

    public TenantConfiguration setProperties(Properties props) {
        // Validation runs before the stored string is replaced, so rejected input leaves the
        // previous properties intact. A null argument fails here with a NullPointerException and
        // never reaches the null branch of serializeProperties.
        checkInternalProperties(props);
        this.serializedProperties = serializeProperties(props);
        return this;
    }

    protected void checkInternalProperties(Properties props) {
        // Gathers every offending key before throwing, so the message names them all at once.
        Set<String> internalPropKeys = new HashSet<>();
        for (String propName : props.stringPropertyNames()) {
            if (propName.startsWith(INTERNAL_KEY_PREFIX)) {
                internalPropKeys.add(propName);
            }
        }
        if (!internalPropKeys.isEmpty()) {
            throw new IllegalArgumentException(String.format(
                    "A user specified tenant configuration property cannot start with a prefix \"%s\". " +
                            "For tenant %s, properties in error are %s",
                    INTERNAL_KEY_PREFIX, getName(), internalPropKeys));
        }
    }

    public static String serializeProperties(Properties props){
        String serializedProps = "";
        if ( props != null ) {
            try {
                String LINE_SEPARATOR = System.getProperty("line.separator");
                StringWriter out = new StringWriter();
                // With a null comment, store writes only a date comment line followed by one
                // escaped key=value line per entry.
                props.store( out, null );
                String res = out.toString();
                // Drop the first line, the date comment written by Properties.store
                int idx = res.indexOf( LINE_SEPARATOR );
                if ( idx != -1 ) {
                    serializedProps = res.substring( idx + LINE_SEPARATOR.length() );
                }
            } catch ( IOException e ) {
                // A failed store yields "", the same result as null input.
                serializedProps = "";
            }
        }
        return serializedProps;
    }

    public static Properties deserializeProperties(String serializedProps) {
        Properties props = new Properties();
        try {
            if ( serializedProps != null ) {
                props.load(new StringReader(serializedProps));
            }
        } catch (IOException e) {
            // Do nothing
        }
        return props;
    }

    @XmlElement
    public Date getLastModified() {
        return lastModified;
    }

    @Override
    public long getLastModifiedTime() {
        if (lastModified != null) {
            return lastModified.getTime();
        }
        // -1 signals that no modification date is set.
        return -1;
    }

    public TenantConfiguration setLastModified(Date lastModified) {
        this.lastModified = lastModified;
        return this;
    }

    @XmlElement
    public AuditInformation getAuditInformation() {
        return auditInformation;
    }

    public void setAuditInformation(AuditInformation auditInformation) {
        this.auditInformation = auditInformation;
    }

    @Override
    public String getLastModifiedBy() {
        // The modifier is the user name from the audit information, or null when none is set.
        return auditInformation != null ? auditInformation.getUserName() : null;
    }

    @XmlElement
    public String getDescription() {
        return description;
    }

    public TenantConfiguration setDescription(String description) {
        this.description = description;
        return this;
    }


    @Override
    public String toString() {
        return getToStringBuilder("TenantConfiguration").toString();
    }

    /**
     * Protected so that subclasses can pass their own name and append further fields before
     * calling toString. The properties appear as raw serialized text.
     */
    protected StringBuilder getToStringBuilder(String subClassName) {
        final StringBuilder sb = new StringBuilder(subClassName).append("{");
        sb.append("tenantId='").append(tenantId).append('\'');
        sb.append(", name=").append(name);
        sb.append(", properties=").append(serializedProperties);
        sb.append(", description=").append(description);
        sb.append(", createdDate=").append(createdDate);
        sb.append(", lastModified=").append(lastModified);
        sb.append(", auditInformation=").append(auditInformation);
        return sb;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Uses instanceof rather than a class comparison, so a subclass instance can equal a plain
        // TenantConfiguration.
        if (!(o instanceof TenantConfiguration)) {
            return false;
        }

        final TenantConfiguration that = (TenantConfiguration) o;

        // Compares parsed properties rather than the raw strings, so entry order, escaping and
        // line separators in the text do not matter. Name, description, dates and audit
        // information are ignored.
        return Equals.equals(tenantId, that.tenantId) &&
               Equals.equals(getProperties(), that.getProperties());
    }

    @Override
    public int hashCode() {
        // Hashes the same two values that equals compares, keeping the two consistent. The
        // property text is parsed again on each call.
        return Hash.hash(tenantId, getProperties());
    }

}
