/*
 * Keeps one process-wide IRespondingMSH, initially a new RespondingMSH, which a setter call on any
 * instance replaces for every caller of the static getter.
 */
package com.sap.it.rt.adapter.as4.handler;

import com.sap.it.rt.adapter.as4.send.RespondingMSH;
import com.sap.it.rt.as4.lc.api.IRespondingMSH;

public class RespondingMSHBinder {
	
	private static IRespondingMSH respondingMSH = new RespondingMSH();

	public static IRespondingMSH getRespondingMSH(){
		return respondingMSH;
	}
	
	public void setRespondingMSH(IRespondingMSH responding){
		setResponding(responding);
	}
	
	private static void setResponding(IRespondingMSH responding){
		RespondingMSHBinder.respondingMSH = responding;
	}
}
