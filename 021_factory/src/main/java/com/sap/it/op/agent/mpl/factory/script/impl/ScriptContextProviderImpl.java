/*
 * OSGi component that publishes a ScriptContextProvider service. Its provider object is the bound
 * MessageLogFactory, offered under the fixed variable name "messageLogFactory".
 */
package com.sap.it.op.agent.mpl.factory.script.impl;

import com.sap.it.api.msglog.MessageLogFactory;
import com.sap.it.spi.script.ScriptContextProvider;

import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.Service;

@Component(immediate = true)
@Service
public class ScriptContextProviderImpl implements ScriptContextProvider {

	@Reference
	private MessageLogFactory messageLogFactory;

	private static final String VARIABLE_NAME = "messageLogFactory";


	public void bindMessageLogFactory(MessageLogFactory messageLogFactory) {

		this.messageLogFactory = messageLogFactory;

	}

	@Override
	public Object getProvider() {
		// Returns null while no factory is bound, including after an unbind.
		return messageLogFactory;
	}

	@Override
	public String getVariableName() {
		return VARIABLE_NAME;
	}
	
	protected void unbindMessageLogFactory(final MessageLogFactory factory) {
		// Clearing only on the same instance keeps a newer factory bound when an older one is
		// unbound later.
		if (this.messageLogFactory == factory) {
			this.messageLogFactory = null;
		}
	}
}
