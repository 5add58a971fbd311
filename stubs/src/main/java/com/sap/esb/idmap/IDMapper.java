// Stand-in for the host runtime's ID mapper service API (maps ids of one side to ids of the other,
// per processor, for a limited time).
package com.sap.esb.idmap;

public interface IDMapper {

    /**
     * Maps the key to the value for the given time.
     */
    void mapToB(String processorName, String key, String value, long timeToLiveMillis) throws IDMappingException;

    /**
     * @return the value mapped to the key, or null
     */
    String mapToB(String processorName, String key) throws IDMappingException;

    void delete(String processorName, String key) throws IDMappingException;
}
