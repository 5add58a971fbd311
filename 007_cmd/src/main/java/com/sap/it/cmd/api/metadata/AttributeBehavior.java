package com.sap.it.cmd.api.metadata;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Behaviors that can be attached to an attribute.
 */
public enum AttributeBehavior {
	
	/**
	 * <p>AttributeBehavior to identify a Secure 
	 * Parameter Attribute.</p>
	 */
	SecureAlias,
	
	/**
	 * <p>AttributeBehavior to identify a OAuth Parameter
	 * Attribute.</p>
	 */
	OAuthToken,
	
	/**
	 * <p>AttributeBehavior to identify a display-only attribute.</p>
	 */
	DisplayOnly,
	
	/**
	 * AttributeBehavior for a "Run Once" schedule.
	 */
	Scheduler_RunOnce,
	
	/**
	 * AttributeBehavior for a "Schedule On Day" schedule.
	 */
	Scheduler_ScheduleOnDay,
	
	/**
	 * AttributeBehavior for a "Schedule To Recur" schedule.
	 */
	Scheduler_ScheduleToRecur;

	/**
	 * Parses a comma-separated list such as "DisplayOnly, SecureAlias" into two entries; blank
	 * pieces are skipped and unknown names make valueOf throw IllegalArgumentException.
	 */
	public static Collection<AttributeBehavior> parseSequence(String sequence) {
		Collection<AttributeBehavior> result = new ArrayList<AttributeBehavior>();
		// A null sequence throws NullPointerException here.
		for (String behaviorString : sequence.split(",")) {
			String behavior = behaviorString.trim();
			if (!behavior.isEmpty()) {
				result.add(AttributeBehavior.valueOf(behavior));
			}
		}
		
		return result;
	}
}
