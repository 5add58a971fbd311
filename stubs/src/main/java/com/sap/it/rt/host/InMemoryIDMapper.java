// Stand-in for the host runtime's ID mapper service: mappings kept in memory until they expire.
package com.sap.it.rt.host;

import com.sap.esb.idmap.IDMapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InMemoryIDMapper implements IDMapper {

    private static final class Entry {
        final String value;
        final long expires;

        Entry(String value, long expires) {
            this.value = value;
            this.expires = expires;
        }
    }

    private final Map<String, Entry> mappings = new ConcurrentHashMap<>();

    @Override
    public void mapToB(String processorName, String key, String value, long timeToLiveMillis) {
        mappings.put(processorName + '\0' + key, new Entry(value, System.currentTimeMillis() + timeToLiveMillis));
    }

    @Override
    public String mapToB(String processorName, String key) {
        Entry entry = mappings.get(processorName + '\0' + key);
        if (entry == null || entry.expires < System.currentTimeMillis()) {
            return null;
        }
        return entry.value;
    }

    @Override
    public void delete(String processorName, String key) {
        mappings.remove(processorName + '\0' + key);
    }
}
