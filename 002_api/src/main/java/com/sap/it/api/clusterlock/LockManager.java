package com.sap.it.api.clusterlock;

import com.sap.it.api.ITApi;
import com.sap.it.api.clusterlock.types.LockInfo;

import java.time.Duration;
import java.util.Set;
import java.util.concurrent.locks.Lock;

/**
 * This interface allows creating, releasing and querying cluster-wide locks.
 * A lock has name with additional information like vendor and component.
 * When a lock of a name is acquired, the lock is valid for sometime (pre-defined duration) and have other required information.
 */
public interface LockManager extends ITApi {

	/**
	 * This method allows to create a new lock if does not exists or if lock is released.
	 *
	 * @param vendor
	 *            Vendor identifying the lock
	 * @param component
	 *            Component creating the lock
	 * @param lockName
	 *            Name by which the lock can be identified. E.g. if a mapping needs to be made exclusive.
	 * @param expireAfter
	 *            Duration of time after which lock can be considered as exipred.
	 * @return A new lock object which can be used to execute operation in lock
	 * @throws com.sap.it.api.clusterlock.types.LockException
	 * Thrown when lock could not be created.
	 */
	public Lock newLock(String vendor, String component, String lockName, Duration expireAfter);


	/**
	 * Gets all available locks for the vendor
	 *
	 * @param vendor
	 *            Vendor identifying the lock
	 * @throws com.sap.it.api.clusterlock.types.LockException
	 * Thrown when no lock could not be fetched.
	 * @return lock information for each of the locks
	 */
	public Set<LockInfo> getAllLocksByVendor(String vendor);

	/**
	 *
	 * Get all available locks
	 * @throws com.sap.it.api.clusterlock.types.LockException
	 * Thrown when no lock could not be fetched.
	 * @return lock information for each of the locks
	 */
	Set<LockInfo> getAllLocks();

	/**
	 * Release locks for the given lockIds
	 *
	 * @param lockIds
	 * @return number of locks deleted
	 */
	public int releaseLocks(Set<String> lockIds);

	/**
	 * Returns true if the lock has been acquired else false
	 * @param lockName
	 * @return whether the lock has been acquired
	 */
	boolean isLockAcquired(String lockName);

	}
