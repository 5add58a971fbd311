/*
 * Lists a task's lifecycle states: SUCCESS, FAILED, ERROR and STOPPED count as ended, and only
 * ERROR and FAILED count as faulty.
 */
package com.sap.it.nm.types.task;

public enum TaskState {
	NEW, SCHEDULED, SUCCESS, RUNNING, ERROR, FAILED, STOPPED;

	public boolean isSuccess() {
		return this == TaskState.SUCCESS;
	}

	public boolean isEnded() {
		return this == TaskState.SUCCESS || this == TaskState.FAILED || this==TaskState.ERROR || this==TaskState.STOPPED;
	}

	public boolean isFaulty() {
		return this == TaskState.ERROR || this == TaskState.FAILED;
	}
}
