// Stand-in for the host runtime's flow model (participant associations of a flow, handed to the
// MPL event notifier; no member of it is called).
package com.sap.it.iflow.model.runtime;

public interface ParticipantAssociations {
}
