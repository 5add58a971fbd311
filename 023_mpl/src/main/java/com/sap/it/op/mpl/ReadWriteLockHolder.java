package com.sap.it.op.mpl;

import java.util.concurrent.locks.ReadWriteLock;

/**
 * Holder of a read write lock.
 */
public interface ReadWriteLockHolder {

	/**
	 * Sets the read write lock
	 * @param lock the lock
	 */
	void setReadWriteLock( ReadWriteLock lock);

	/**
	 * Gets the read write lock
	 * @return the lock
	 */
	ReadWriteLock getReadWriteLock();
}
