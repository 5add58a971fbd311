// Stand-in for the host runtime's ID mapper service API (failure of the mapper).
package com.sap.esb.idmap;

public class IDMappingException extends Exception {

    private static final long serialVersionUID = 1L;
}
