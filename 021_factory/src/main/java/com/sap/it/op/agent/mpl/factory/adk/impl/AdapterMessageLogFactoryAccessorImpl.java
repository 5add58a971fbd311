/*
 * Exposes the bound adapter message log factory through the ITApiHandler lookup. getApi ignores
 * its context and returns whatever factory the OSGi runtime last bound, or null once that instance
 * has been unbound.
 */
package com.sap.it.op.agent.mpl.factory.adk.impl;

import com.sap.it.api.exception.InvalidContextException;
import com.sap.it.api.msglog.adapter.AdapterMessageLogFactory;
import com.sap.it.spi.ITApiHandler;

import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Property;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.Service;

/**
 * {@link ITApiHandler} that provides access to the {@link AdapterMessageLogFactory} service.
 */
@Component(immediate = true)
@Service
@Property(name = "apiType", value = "com.sap.it.api.msglog.adapter.AdapterMessageLogFactory")
public class AdapterMessageLogFactoryAccessorImpl implements
    ITApiHandler<AdapterMessageLogFactory> {

  @Reference
  private AdapterMessageLogFactory factory;

  @Override
  public AdapterMessageLogFactory getApi(final Object context)
      throws InvalidContextException {
    return this.factory;
  }

  public void bindFactory(final AdapterMessageLogFactory factory) {
    this.factory = factory;
  }

  protected void unbindFactory(final AdapterMessageLogFactory factory) {
    // Identity comparison: only the currently bound instance is cleared, so unbinding some other
    // instance leaves the field as it is.
    if (this.factory == factory) {
      this.factory = null;
    }
  }

}
