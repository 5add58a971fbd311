// Stand-in for the node manager's command framework (a host piece, not here): a command whose
// execution answers with a result of type R.
package com.sap.it.commons.command;

public interface Command<R> {
}
