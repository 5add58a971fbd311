/*
 * Keeps one MessageStorageWrite in a static field, so a value set through any instance is returned
 * to every static getter caller; the getter returns null until then.
 */
package com.sap.it.rt.adapter.as4.handler;

import com.sap.esb.camel.message.storage.api.MessageStorageWrite;

public class MessageStorageBinder {
	private static MessageStorageWrite messageStorageWrite;
	
	public static MessageStorageWrite getMessageStorageWrite(){
		return messageStorageWrite;
	}

	public void setMessageStorageWrite(MessageStorageWrite messageStorageWrite){
		setMessageStorage(messageStorageWrite);
	}
	
	private static void setMessageStorage(MessageStorageWrite messageStorageWrite){
		MessageStorageBinder.messageStorageWrite = messageStorageWrite;
	}
}
