package com.sap.it.api.idempotent.repository.adapter;

import com.sap.it.api.ITApi;

import org.apache.camel.spi.IdempotentRepository;

/**
 * Create {@link IdempotentRepository} instances which can be used in Apache Camel by idempotent consumers.
 * <p>
 * Example usage in Apache Camel:<br/>
 * {@code idempotentConsumer(header("myId")).idempotentRepository(instance of IdempotentRepositoryFactory.IdempotentRepository)}.
 */
public interface IdempotentRepositoryFactoryService extends ITApi {
    /**
     * Return a new {@link IdempotentRepository} instance based on the given arguments.
     *
     * @param scope
     *            Scope of the repository
     * @param packageId
     *            Package identifier
     * @param repositoryName
     *            Name of the repository
     * @param expireAfterWriteInSeconds
     *            Expiration of entries
     * @return Appropriate repository instance
     */
    IdempotentRepository createIdempotentRepository(String scope, String packageId, String repositoryName,
            long expireAfterWriteInSeconds);
}
