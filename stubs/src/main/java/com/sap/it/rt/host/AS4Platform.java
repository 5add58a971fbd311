// Stand-in for the host runtime's wiring of the AS4 adapter (done there by OSGi services and
// Blueprint): registers the platform services the adapter asks ITApiFactory for and binds the
// services its binders hold. Settings (system properties): as4.keystore the JKS file of the tenant
// keystore, as4.keystore.password its password (default changeit), as4.securestore the settings file
// of the user credentials, as4.partnerdirectory the settings file of the partner directory.
package com.sap.it.rt.host;

import com.sap.esb.camel.message.storage.api.MessageStorageWrite;
import com.sap.it.api.ITApiFactory;
import com.sap.it.api.asdk.securestore.SecureStoreService;
import com.sap.it.api.idempotent.repository.adapter.IdempotentRepositoryFactoryService;
import com.sap.it.api.pd.PartnerDirectoryService;
import com.sap.it.rt.adapter.as4.handler.MessageStorageBinder;
import com.sap.it.rt.adapter.as4.idmap.IDMapperHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.Properties;

public final class AS4Platform {

    private AS4Platform() {
    }

    public static void install(MessageStorageWrite messageStore) throws IOException, GeneralSecurityException {
        String keystore = System.getProperty("as4.keystore");
        if (keystore != null) {
            JksKeystoreService keystoreService = new JksKeystoreService(new File(keystore),
                    System.getProperty("as4.keystore.password", "changeit").toCharArray());
            ITApiFactory.registerApiHandler(com.sap.it.api.asdk.keystore.KeystoreService.class, context -> keystoreService);
            com.sap.it.api.keystore.KeystoreService api = keystoreService.asApi();
            ITApiFactory.registerApiHandler(com.sap.it.api.keystore.KeystoreService.class, context -> api);
        }
        SecureStoreService secureStore = new FileSecureStore(load("as4.securestore"));
        ITApiFactory.registerApiHandler(SecureStoreService.class, context -> secureStore);
        if (System.getProperty("as4.partnerdirectory") != null) {
            PartnerDirectoryService partnerDirectory = new FilePartnerDirectory(load("as4.partnerdirectory"));
            ITApiFactory.registerApiHandler(PartnerDirectoryService.class, context -> partnerDirectory);
        }
        IdempotentRepositoryFactoryService repositories = new MemoryIdempotentRepositoryFactory();
        ITApiFactory.registerApiHandler(IdempotentRepositoryFactoryService.class, context -> repositories);
        new IDMapperHelper().setIDMapper(new InMemoryIDMapper());
        new MessageStorageBinder().setMessageStorageWrite(messageStore);
    }

    /**
     * @return the settings of the file the system property names; none when it names none
     */
    static Properties load(String setting) throws IOException {
        Properties properties = new Properties();
        String file = System.getProperty(setting);
        if (file != null) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            }
        }
        return properties;
    }
}
