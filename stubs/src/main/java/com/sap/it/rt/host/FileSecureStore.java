// Stand-in for the host runtime's secure store: user credentials from a settings file with the
// lines <name>.user=<user> and <name>.password=<password>.
package com.sap.it.rt.host;

import com.sap.it.api.asdk.exception.SecureStoreException;
import com.sap.it.api.asdk.securestore.SecureStoreService;
import com.sap.it.api.asdk.securestore.UserCredential;

import java.util.Properties;

public class FileSecureStore implements SecureStoreService {

    private final Properties settings;

    public FileSecureStore(Properties settings) {
        this.settings = settings;
    }

    @Override
    public UserCredential getUserCredential(String alias) throws SecureStoreException {
        final String user = settings.getProperty(alias + ".user");
        final String password = settings.getProperty(alias + ".password");
        if (user == null || password == null) {
            throw new SecureStoreException("No user credential named " + alias);
        }
        return new UserCredential() {
            @Override
            public String getUsername() {
                return user;
            }

            @Override
            public char[] getPassword() {
                return password.toCharArray();
            }
        };
    }
}
