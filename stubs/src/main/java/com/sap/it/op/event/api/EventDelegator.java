// Stand-in for the host runtime's metering service interface (OSGi service that receives exchange
// events; outside OSGi none is found).
package com.sap.it.op.event.api;

import java.util.EventObject;

public interface EventDelegator {

    void handle(EventObject event);
}
