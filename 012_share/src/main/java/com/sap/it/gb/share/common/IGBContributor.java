package com.sap.it.gb.share.common;

/**
 * Interface for general purpose contributors to be implemented.
 * 
 */
public interface IGBContributor {

}
