package com.sap.it.rt.as4.model.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the parent class whose model fields are written as well.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ModelSuperClass {
	/**
	 * Allowed only on types and kept at run time, like the field annotations.
	 */
	Class<?> parentClass();
}
