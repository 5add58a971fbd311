package com.sap.it.rt.adapter.as4.idempotent.repository;

import com.sap.it.api.ITApiFactory;
import com.sap.it.api.exception.InvalidContextException;
import com.sap.it.api.idempotent.repository.adapter.IdempotentRepositoryFactoryService;
import com.sap.it.rt.adapter.as4.exception.AS4MessageStoreException;
import org.apache.camel.spi.IdempotentRepository;

/**
 * Gets the repository of received AS4 message ids (for duplicate detection) from the runtime's
 * idempotent repository factory.
 */
public final class JDBCRepositoryFactoryHelper {

	/**
	 * Scope, package id and name together identify the one shared repository for AS4 message ids.
	 */
	private static final String SCOPE = "tenant";
	private static final String PACKAGE_ID = "AS4";
	private static final String REPOSITORY_NAME = "AS4_ADAPTER_MESSAGE_IDS";

	private JDBCRepositoryFactoryHelper() {
	}

	/**
	 * @param duration how long, in milliseconds, an id is kept
	 */
	@SuppressWarnings("unchecked")
	public static IdempotentRepository<String> getIdempotentRepository(long duration) throws AS4MessageStoreException {
		try {
			// A missing service is reported as an AS4MessageStoreException rather than returned as
			// null.
			IdempotentRepositoryFactoryService factory = ITApiFactory.getService(IdempotentRepositoryFactoryService.class, null);
			if (factory == null) {
				throw new AS4MessageStoreException("No idempotent repository factory is available");
			}
			// The factory takes seconds; integer division truncates, e.g. 86 400 000 ms gives 86
			// 400, and 999 ms gives 0.
			return factory.createIdempotentRepository(SCOPE, PACKAGE_ID, REPOSITORY_NAME, duration / 1000);
		} catch (InvalidContextException e) {
			throw new AS4MessageStoreException(e);
		}
	}
}
