package com.sap.it.cm.x509.constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shared names, status strings and algorithm lists; not instantiable.
 */
public class X509CertificateManagementConstants {

    public static final String DEFAULT_KEYSTORE_NAME = "system";

    /**
     * Default name of the keystore that shall contain the backups created by the tenant admin.
     */
    public static final String DEFAULT_ADMIN_BACKUP_KEYSTORE_NAME = "backup_admin_system";

    /**
     * Default name of the keystore that shall contain the backups created by the super admin.
     */
    public static final String DEFAULT_SUPER_ADMIN_BACKUP_KEYSTORE_NAME = "backup_sap_system";

    /**
     * Default name of the keystore where key pairs are moved when renewing them.
     */
    public static final String DEFAULT_KEYRENEWAL_KEYSTORE_NAME = "KeyRenewal";

    /**
     * Alongside the KeyRenewal keystore, another keystore name used in key renewal.
     */
    public static final String DEFAULT_KEYHISTORY_KEYSTORE_NAME = "KeyHistory";

    /*
     * Keystore entry status when request a get/getAll or add operations on keystore
     */
    public static final String KEYSTORE_ENTRY_STATUS_NEW = "new"; // entry was added to the content of the batch file
    public static final String KEYSTORE_ENTRY_STATUS_CHANGED = "changed"; // entry was changed in the batch file
    public static final String KEYSTORE_ENTRY_STATUS_UNCHANGED = "unchanged"; // entry was ignored the batch file
    /**
     * A prefix, not a full status: the reason why the entry was not imported follows the colon, so
     * compare with startsWith rather than equals.
     */
    public static final String KEYSTORE_ENTRY_STATUS_PREFIX_NOT_IMPORTED = "notImported:"; // entry was not imported. For
                                                                                           // example a missing import
                                                                                           // dependency like the trusted
                                                                                           // certificate
    public static final String KEYSTORE_ENTRY_STATUS_REMOVED = "removed"; // entry was removed from the keystore

    /**
     * Validity marker on an entry rather than a status value, so it is kept apart from the status
     * strings above.
     */
    public static final String KEYSTORE_ENTRY_VALIDITY_NOT_TRUSTED = "notTrusted";
    

    /*
     * Supported key types for key pair generation.
     */
    public static final String KEY_TYPE_RSA = "RSA";
    public static final String KEY_TYPE_DSA = "DSA";
    public static final String KEY_TYPE_EC = "EC";

    /**
     * Unmodifiable; adding a key type here also needs a matching signature algorithm list below.
     */
    public static final List<String> SUPPORTED_KEY_TYPES_FOR_GENERATION;
    static {
        List<String> tmp = new ArrayList<String>(3);

        tmp.add(KEY_TYPE_RSA);
        tmp.add(KEY_TYPE_DSA);
        tmp.add(KEY_TYPE_EC);

        SUPPORTED_KEY_TYPES_FOR_GENERATION = Collections.unmodifiableList(tmp);
    }

    /*
     * Supported signature algorithms for key pair generation. (A pair is a signature algorithm and key type.)
     */
    public static final String SIGNATURE_ALGORITHM_SHA512_RSA = "SHA-512/RSA";
    public static final String SIGNATURE_ALGORITHM_SHA256_RSA = "SHA-256/RSA";
    public static final String SIGNATURE_ALGORITHM_SHA384_RSA = "SHA-384/RSA";
    public static final String SIGNATURE_ALGORITHM_SHA224_RSA = "SHA-224/RSA";
    public static final String SIGNATURE_ALGORITHM_SHA1_RSA = "SHA-1/RSA";

    /**
     * Unmodifiable and in listed order, with SHA-512 first, so code that picks the first element
     * gets SHA-512.
     */
    public static final List<String> SUPPORTED_SIGNATURE_ALGORITHMS_WITH_RSA;
    static {
        List<String> tmp = new ArrayList<String>(5);

        tmp.add(SIGNATURE_ALGORITHM_SHA512_RSA);
        tmp.add(SIGNATURE_ALGORITHM_SHA256_RSA);
        tmp.add(SIGNATURE_ALGORITHM_SHA384_RSA);
        tmp.add(SIGNATURE_ALGORITHM_SHA224_RSA);
        tmp.add(SIGNATURE_ALGORITHM_SHA1_RSA);

        SUPPORTED_SIGNATURE_ALGORITHMS_WITH_RSA = Collections.unmodifiableList(tmp);
    }

    public static final String SIGNATURE_ALGORITHM_SHA1_DSA = "SHA-1/DSA";
    public static final String SIGNATURE_ALGORITHM_SHA224_DSA = "SHA-224/DSA";
    public static final String SIGNATURE_ALGORITHM_SHA256_DSA = "SHA-256/DSA";
    
    /**
     * Unmodifiable; the DSA list stops at SHA-256.
     */
    public static final List<String> SUPPORTED_SIGNATURE_ALGORITHMS_WITH_DSA;
    static {
        List<String> tmp = new ArrayList<String>(3);

        tmp.add(SIGNATURE_ALGORITHM_SHA1_DSA);
        tmp.add(SIGNATURE_ALGORITHM_SHA224_DSA);
        tmp.add(SIGNATURE_ALGORITHM_SHA256_DSA);


        SUPPORTED_SIGNATURE_ALGORITHMS_WITH_DSA = Collections.unmodifiableList(tmp);
    }
    
    public static final String SIGNATURE_ALGORITHM_SHA1_ECDSA = "SHA-1/ECDSA";
    public static final String SIGNATURE_ALGORITHM_SHA256_ECDSA = "SHA-256/ECDSA";
    public static final String SIGNATURE_ALGORITHM_SHA512_ECDSA = "SHA-512/ECDSA";

    /**
     * Unmodifiable and ordered strongest first, which differs from the order in which the
     * constants are declared.
     */
    public static final List<String> SUPPORTED_SIGNATURE_ALGORITHMS_WITH_EC;
    static {
        List<String> tmp = new ArrayList<String>(3);

        tmp.add(SIGNATURE_ALGORITHM_SHA512_ECDSA);
        tmp.add(SIGNATURE_ALGORITHM_SHA256_ECDSA);
        tmp.add(SIGNATURE_ALGORITHM_SHA1_ECDSA);

        SUPPORTED_SIGNATURE_ALGORITHMS_WITH_EC = Collections.unmodifiableList(tmp);
    }

    private X509CertificateManagementConstants() {
        // do not instantiate me
    }
}
