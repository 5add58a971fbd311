// Stand-in for the host runtime's configuration read service (handed to the MPL configuration
// provider; no member of it is called).
package com.sap.it.commons.config.read;

public interface ConfigurationReadService {
}
