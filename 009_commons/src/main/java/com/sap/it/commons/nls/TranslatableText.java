package com.sap.it.commons.nls;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention keeps the key, type, hint and length readable by reflection on annotated
 * fields. Type defaults to YMSG, hint to empty, and length to 0.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TranslatableText {
	
	/**
	 * The key to retrieve the translatable text from a resource bundle. Can be a simple resource identifier or a Key
	 * representing all values.
	 */
	String value();
	
	/**
	 * The type of the translatable text.
	 */
	TranslatableTextType type() default TranslatableTextType.YMSG;

	/**
	 * The translator hint as specified by Developer Tools/Internationalization.
	 * <ul>
	 * <li>{0}: Stands for the 1st parameter</li>
	 * <li>{1}: Stands for the 2nd parameter</li>
	 * </ul>
	 */
	String hint() default "";

	/**
	 * The maximal length of the translatable message as specified by Developer Tools/Internationalization.
	 */
	int length() default 0;
}
