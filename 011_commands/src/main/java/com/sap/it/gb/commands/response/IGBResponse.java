/*
 * Read-only view of a generate-and-build result: task id, bundles, logs and state.
 */
package com.sap.it.gb.commands.response;

import com.sap.it.nm.types.task.TaskState;

import java.util.List;

public interface IGBResponse {
	
	public String getTaskId();
	public List<byte[]> getOSGIBundles();
	public String getTaskLogs();
	public TaskState getTaskState();
}
