/*
 * Carries a snapshot of one messaging host: its name, account, status, current size and maximum
 * size. The constructor sets every field once and the class offers no setters, so the values do
 * not change after construction. The name also serves the Named contract.
 */
package com.sap.it.nm.types.broker;

import com.sap.it.nm.types.contract.Named;

/**
 * Represents metadata about a messaging host at the moment of notification.
 * 
 *
 */
public class MessagingHostInfo implements Named {

    private String name;

    private String account;

    private String status;

    private long currentSize;

    private long maxSize;

    public MessagingHostInfo(String name, String account, String status, long currentSize, long maxSize) {
	this.name = name;
	this.account = account;
	this.status = status;
	this.currentSize = currentSize;
	this.maxSize = maxSize;
    }

    @Override
    public String getName() {
	return name;
    }

    public String getAccount() {
	return account;
    }

    public String getStatus() {
	return status;
    }

    public long getCurrentSize() {
	return currentSize;
    }

    public long getMaxSize() {
	return maxSize;
    }

}
