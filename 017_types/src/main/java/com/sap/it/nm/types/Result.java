package com.sap.it.nm.types;

import com.sap.it.nm.types.log.LogLevel;
import com.sap.it.nm.types.log.TaskLogMessage;
import com.sap.it.nm.types.task.TaskState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>A Result object is returned by internal commands. It can be looked upon as
 * a response to the command that was executed. It could optionally contain the
 * list of log messages, which should be stored against the task, that was
 * responsible for executing the command</p>
 * 
 * 
 */
public class Result implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * ERROR if any log message was at ERROR level, otherwise SUCCESS, unless a state was passed
     * in.
     */
    protected final TaskState state;
    
    // Indicates that this result is for the delegated command and the task can be completed
    protected final boolean isFinal;
    
    /**
     * Owned copy; the getter returns a further copy so callers cannot change it.
     */
    protected final List<TaskLogMessage> taskLogMessages = new ArrayList<TaskLogMessage>();

    public Result() {
	this(Collections.<TaskLogMessage> emptyList());
    }

    public Result(List<TaskLogMessage> logMsgs) {
        // The list must not contain null elements, since deriveState reads each element's log
        // level.
        this(logMsgs, false);
    }

    public Result(TaskState state, List<TaskLogMessage> logMsgs) {
	//no need to iterate the msgs to derive state
	this(state, logMsgs, false);
    }

    /**
     * A null list is allowed, leaving the messages empty and the state SUCCESS.
     */
    public Result(List<TaskLogMessage> logMsgs, boolean isFinal) {
        if(logMsgs != null) {
            taskLogMessages.addAll(logMsgs);
        }
        this.isFinal = isFinal;
        state = deriveState(logMsgs);
    }

    public Result(TaskState state, List<TaskLogMessage> logMsgs, boolean isFinal) {
        this.state = state;
        this.isFinal = isFinal;
        if(logMsgs != null) {
            taskLogMessages.addAll(logMsgs);
        }
    }

    public TaskState state(){
	return state;
    }

    public boolean isFinal() {
	return isFinal;
    }

    /**
     * @return the log messages. changes to the result do not propagate
     */
    public List<TaskLogMessage> logMessages(){
	return new ArrayList<TaskLogMessage>(taskLogMessages);
    }
    
    /**
     * Returns at the first ERROR-level message; a null or empty list gives SUCCESS.
     */
    protected TaskState deriveState(List<TaskLogMessage> messages){
	// Any error-level message makes the state ERROR
	if(messages != null){
	    for(TaskLogMessage lmsg : messages){
		if(LogLevel.ERROR.equals(lmsg.getLogLevel())){
		    return TaskState.ERROR;
		} 
	    }
	    return TaskState.SUCCESS;
	}
	return TaskState.SUCCESS;
    }
    
    public StringBuilder getToStringBuilder(String name) {
	StringBuilder sb = new StringBuilder(name).append(" { ");
	sb.append("state=").append(state);
	sb.append(", isFinal=").append(isFinal);
	sb.append(", logMessages=").append(taskLogMessages);
	return sb;
    }
    
    @Override
    public String toString() {
	return getToStringBuilder("Result").toString();
    }
}
