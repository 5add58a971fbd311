/*
 * Keeps one process-wide ISendingMSH, initially a new SendingMSH, which a setter call on any
 * instance replaces for every static getter caller.
 */
package com.sap.it.rt.adapter.as4.handler;

import com.sap.it.rt.adapter.as4.send.SendingMSH;
import com.sap.it.rt.as4.lc.api.ISendingMSH;

public class SendingMSHBinder {
	
	private static ISendingMSH sendingMSH = new SendingMSH();

	public static ISendingMSH getSendingMSH(){
		return sendingMSH;
	}

	public void setSendingMSH(ISendingMSH sending){
		setSending(sending);
	}
	
	private static void setSending(ISendingMSH sending){
		SendingMSHBinder.sendingMSH = sending;
	}
}
