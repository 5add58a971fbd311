/*
 * Holds a generate-and-build result: a task id, generated OSGi bundles as byte arrays, task logs
 * and task state, read through IGBResponse and marked for JAXB. The bundle list is created once
 * per instance and only grows.
 */
package com.sap.it.gb.commands.response;

import com.sap.it.nm.types.task.TaskState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class GBResponseImpl implements IGBResponse, Serializable {
	
	private static final long serialVersionUID = 1L;
	private String taskId;
	private List<byte[]> osgiBundles = new ArrayList<byte[]>();
	private String taskLogs;
	private TaskState taskState;

	@SuppressWarnings("unused")
	private GBResponseImpl() {

	}
	
	/**
	 * Adds the given bundle as the first list entry, even when it is null.
	 */
	public GBResponseImpl(String taskId, byte[] OSGIBundle) {
		this.taskId = taskId;
		this.osgiBundles.add(OSGIBundle);
	}
	
	public GBResponseImpl(String taskId) {
		this.taskId = taskId;
	}
	
	@Override
	@XmlAttribute
	public String getTaskId() {
		return taskId;
	}
	
	@Override
	@XmlAttribute
	public List<byte[]> getOSGIBundles() {
		return osgiBundles;
	}
	
	@Override
	@XmlAttribute
	public String getTaskLogs() {
		return taskLogs;
	}
	
	@Override
	@XmlAttribute
	public TaskState getTaskState() {
		return taskState;
	}
	
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	
	/**
	 * Appends rather than replaces, so two calls keep both batches. A null argument makes addAll
	 * throw NullPointerException.
	 */
	public void setOSGIBundle(List<byte[]> osgiBundles) {
		this.osgiBundles.addAll(osgiBundles);
	}
	
	public void setTaskLogs(String taskLogs) {
		this.taskLogs = taskLogs;
	}
	
	public void setTaskState(TaskState taskState) {
		this.taskState = taskState;
	}
	
	
}
