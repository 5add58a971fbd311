package com.sap.it.commons.tenant;

/**
 * Something that belongs to a tenant.
 */
public interface TenantIdentifiable {

  /**
   * Nothing here constrains the format of the id or whether it may be null.
   */
  String getTenantId();
}
