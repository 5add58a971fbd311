// Stand-in for the host runtime's idempotent repository factory (a database-backed one there): hands
// on to Camel's in-memory repository over a cache that forgets each id the given number of seconds
// after it was written, one per scope, package, name and expiry.
package com.sap.it.rt.host;

import com.google.common.cache.CacheBuilder;
import com.sap.it.api.idempotent.repository.adapter.IdempotentRepositoryFactoryService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.apache.camel.processor.idempotent.MemoryIdempotentRepository;
import org.apache.camel.spi.IdempotentRepository;

public class MemoryIdempotentRepositoryFactory implements IdempotentRepositoryFactoryService {

    private final Map<String, IdempotentRepository<String>> repositories = new ConcurrentHashMap<>();

    @Override
    public IdempotentRepository createIdempotentRepository(String scope, String packageId, String repositoryName,
            long expireAfterWriteInSeconds) {
        return repositories.computeIfAbsent(scope + '/' + packageId + '/' + repositoryName + '/' + expireAfterWriteInSeconds,
                name -> MemoryIdempotentRepository.memoryIdempotentRepository(CacheBuilder.newBuilder()
                        .expireAfterWrite(expireAfterWriteInSeconds, TimeUnit.SECONDS).<String, Object>build().asMap()));
    }
}
