package com.sap.it.nm.types.annot;

import com.sap.it.nm.types.PayloadSerializationOption;
import com.sap.it.nm.types.RestrictTarget;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Payload annotation provides metadata on types
 * intended for use as message payloads.
 * At the first level of approximation,
 * the annotation offers a "target"
 * property which will be used to narrow the set of client
 * components that must be aware of this type.
 * The default is to assume "common" visibility
 * meaning that any component connecting to a message broker
 * can consume it.
 * 
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Payload {
	/**	
	 * Defines the target scope, i.e. the domain of components for which
	 * message instance of this type is relevant.
	 * @return
	 */
	RestrictTarget target() default RestrictTarget.NONE;
	
	/**
	 * Restricts the source of message flowing though subscriptions.
	 * If set to any value others than {@link RestrictTarget#NONE},
	 * the broker will not deliver messages if their source does not
	 * match the restriction. The NONE value allows all other values,
	 * BACKEND allows delivery if and only if the message is from the 
	 * outside. FRONTEND is the reverse. 
	 * 
	 * @return
	 */
	RestrictTarget source() default RestrictTarget.NONE;
	
	/**
	 * Defaults to JAVA_OBJ when a payload type does not choose a serialization option.
	 */
	PayloadSerializationOption serialize() default  PayloadSerializationOption.JAVA_OBJ;
}
