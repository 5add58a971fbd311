/*
 * Mutable holder for an exception, a display URL and an EventStatus. It is filled through setters
 * and passed to IFlowMonitorService.publishEvent. No setter checks its argument, so each field
 * stays null until it is set.
 */
package com.sap.it.api.adapter.iflowmonitoring;

/**
 * Event details which are to be sent to Monitoring Service
 */
public class EventDetails {

    private Throwable exception;

    private String displayUrl;

    /**
     * Either OK or ERROR once set, otherwise null.
     */
    private EventStatus eventStatus;

    public Throwable getException() {
        return exception;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    public String getDisplayUrl() {
        return displayUrl;
    }

    public void setDisplayUrl(String displayUrl) {
        this.displayUrl = displayUrl;
    }

    public EventStatus getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(EventStatus eventStatus) {
        this.eventStatus = eventStatus;
    }

}
