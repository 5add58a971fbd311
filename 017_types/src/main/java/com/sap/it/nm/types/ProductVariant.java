package com.sap.it.nm.types;

import java.util.EnumSet;

/**
 * Enumeration of possible product variants that the application can be deployed as
 * 
 */
public enum ProductVariant {

    /**
     * Deprecated constants stay declared so that stored names can still be resolved by valueOf.
     */
    @Deprecated
    HCI,
    
    /**
     * CPI node: runs in the CPI landscape
     */
    CPI,
    
    /**
     * FSN node: runs in the FSN landscape
     */
    FSN,
    
    /**
     * IG node running in the IGWPro landscape
     */
    IGWPRO,
    
    /**
     * OEM node
     */
    OEM,
    
    @Deprecated
    SMP,
    
    /**
     * Local install. node running on local machine
     */
    LOCAL,
    
    @Deprecated
    EC2,
    
    @Deprecated
    PREMISE;
    
    public boolean isSupported() {
        // Only these four variants are supported; LOCAL and every deprecated variant return false.
        EnumSet<ProductVariant> variants = EnumSet.of(CPI, FSN, IGWPRO, OEM);
        return variants.contains(this);
    }
}
