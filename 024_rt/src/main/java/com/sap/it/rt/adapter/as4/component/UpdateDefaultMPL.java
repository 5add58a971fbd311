/*
 * Copies annotated values from a model object into the adapter message log as string properties,
 * using reflection. updateMPL walks the fields declared on the given class. Primitive-annotated
 * fields are read through a matching getter and stored under the annotation's constant.
 * Reference-annotated fields are read and then walked in turn. A superclass annotation repeats the
 * walk on the named parent class for the same model. With a null message log nothing is read or
 * written.
 */
package com.sap.it.rt.adapter.as4.component;

import com.sap.it.api.msglog.adapter.AdapterMessageLog;
import com.sap.it.rt.adapter.as4.utils.StringUtil;
import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.model.annotation.ModelFieldPrimitive;
import com.sap.it.rt.as4.model.annotation.ModelFieldReference;
import com.sap.it.rt.as4.model.annotation.ModelSuperClass;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UpdateDefaultMPL {

	private final AdapterMessageLog messageLog;

	public UpdateDefaultMPL(AdapterMessageLog messageLog) {
		this.messageLog = messageLog;
	}

	public void updateMPL(Object model, Class<?> element) throws AS4Exception {

		try {
			if (messageLog != null) {
				// Only fields declared on this exact class are returned, so inherited fields are
				// reached only through the ModelSuperClass step below.
				Field[] fields = element.getDeclaredFields();
				for (final Field field : fields) {
					if (field.isAnnotationPresent(ModelFieldPrimitive.class)) {
						addMessageLogToField(model, field);
					}
					// This is not an else-if, so a field carrying both annotations is logged and
					// also walked.
					if (field.isAnnotationPresent(ModelFieldReference.class)) {
						processReferenceField(model, field);
					}

				}
				if (element.isAnnotationPresent(ModelSuperClass.class)) {
					ModelSuperClass supperClassAnnotation = element.getAnnotation(ModelSuperClass.class);
					updateMPL(model, supperClassAnnotation.parentClass());
				}
			}
		} catch (IllegalArgumentException | IllegalAccessException e) {
			throw new AS4Exception(e);
		}
	}

	private void processReferenceField(Object model, Field field) throws IllegalAccessException, AS4Exception {
		Object annotatedObject = runGetter(model, field);
		if (null != annotatedObject) {
			// The value's runtime class is walked, so annotations on its actual subclass apply
			// rather than those of the field's declared type.
			updateMPL(annotatedObject, annotatedObject.getClass());
		}
	}

	private void addMessageLogToField(Object model, final Field field) throws IllegalAccessException, AS4Exception {

		ModelFieldPrimitive mplConfigAnnotation = field.getAnnotation(ModelFieldPrimitive.class);

		Object annotatedField = runGetter(model, field);
		if (null != annotatedField && !StringUtil.isNullOrEmpty(annotatedField.toString())) {
			// timeout values (milliseconds) are logged in seconds
			if ("Connection_Timeout".equals(mplConfigAnnotation.getModelFieldConstant())
					|| "Pull_Receipt_Connection_Timeout".equals(mplConfigAnnotation.getModelFieldConstant())) {
				// Integer division truncates the value: 30000 is logged as "30" and 1500 as "1".
				messageLog.setStringProperty(mplConfigAnnotation.getModelFieldConstant(),
						String.valueOf(((Number) annotatedField).intValue() / 1000));
			} else {
				messageLog.setStringProperty(mplConfigAnnotation.getModelFieldConstant(), annotatedField.toString());
			}
		}
	}

	/**
	 * Run the getter for the Field
	 * 
	 * @param model
	 *            The object on which the getter is executed
	 * @param field
	 *            The field whose getter is executed
	 * @return The result of the getter execution, or null if no getter is found
	 * @throws AS4Exception
	 */
	private Object runGetter(Object model, Field field) throws AS4Exception {

		for (Method method : model.getClass().getMethods()) {
			// A getter matches when its name starts with get, is three characters longer than the
			// field name, and ends with the field name ignoring case. For example, endpointUrl (11
			// characters) matches getEndpointUrl (14). Only public methods are seen, is-style
			// getters never match, and the first match in getMethods order wins.
			if ((method.getName().startsWith("get")) && (method.getName().length() == (field.getName().length() + 3))) {
				if (method.getName().toLowerCase().endsWith(field.getName().toLowerCase())) {
					try {
						return method.invoke(model);
					} catch (IllegalAccessException | InvocationTargetException e) {
						throw new AS4Exception(e);
					}
				}
			}
		}
		// When no getter is found, callers treat the null as an absent value and skip the field.
		return null;
	}
}
