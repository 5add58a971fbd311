// Stand-in for the command framework's marker (a host piece, not here): an annotation on a command
// class that carries this marker names roles the caller needs, read by the given parser.
package com.sap.it.commons.command.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface PermissionRoleAnnotation {

	Class<? extends PermissionRoleAnnotationParser<?>> value();
}
