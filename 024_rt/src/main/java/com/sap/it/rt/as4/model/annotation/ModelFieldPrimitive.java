package com.sap.it.rt.as4.model.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a field to the model field constant under which it is written to the message processing log.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ModelFieldPrimitive {
	/**
	 * RUNTIME retention is needed because the constant is read by reflection while running.
	 */
	String getModelFieldConstant();
}
