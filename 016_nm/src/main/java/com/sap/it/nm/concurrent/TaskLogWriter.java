package com.sap.it.nm.concurrent;

/**
 * Collects what an artifact deployer reports about one task.
 */
public interface TaskLogWriter {
}
