// Stand-in for the host runtime's partner directory: a key/value settings file with the lines
// user.<user name>=<partner id> (who is which partner) and <partner id>.<parameter id>=<value>;
// certificate parameters hold the base64 DER of the certificate.
package com.sap.it.rt.host;

import com.sap.it.api.pd.PartnerDirectoryService;
import com.sap.it.api.pd.exception.PartnerDirectoryException;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

public class FilePartnerDirectory implements PartnerDirectoryService {

    private final Properties settings;

    public FilePartnerDirectory(Properties settings) {
        this.settings = settings;
    }

    @Override
    public String getPartnerIdOfAuthorizedUser(String userName) {
        return settings.getProperty("user." + userName);
    }

    @Override
    public Map<String, String> getParametersMatchingPattern(String likePattern, String partnerId, Class<String> type) {
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < likePattern.length(); i++) {
            char c = likePattern.charAt(i);
            if (c == '\\' && i + 1 < likePattern.length()) {
                regex.append(Pattern.quote(String.valueOf(likePattern.charAt(++i))));
            } else {
                regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
            }
        }
        Pattern pattern = Pattern.compile(regex.toString());
        Map<String, String> parameters = new HashMap<>();
        String prefix = partnerId + ".";
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith(prefix) && pattern.matcher(key.substring(prefix.length())).matches()) {
                parameters.put(key.substring(prefix.length()), settings.getProperty(key));
            }
        }
        return parameters;
    }

    @Override
    public <T> T getParameter(String key, String partnerId, Class<T> type) throws PartnerDirectoryException {
        String value = settings.getProperty(partnerId + "." + key);
        if (value == null || type.isInstance(value)) {
            return type.cast(value);
        }
        throw new PartnerDirectoryException("Parameter " + key + " is text, not " + type.getName());
    }

    @Override
    public Certificate getCertificateParameter(String key, String partnerId) throws PartnerDirectoryException {
        String value = settings.getProperty(partnerId + "." + key);
        if (value == null) {
            return null;
        }
        try {
            return CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode(value)));
        } catch (CertificateException | IllegalArgumentException e) {
            throw new PartnerDirectoryException("Parameter " + key + " of partner " + partnerId + " is no certificate");
        }
    }
}
