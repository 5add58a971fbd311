/*
 * Runtime-retained, type-level annotation listing the GBPermissions a command needs.
 * PermissionRoleAnnotation names RequiresParser, which turns the listed values into permission
 * roles.
 */
package com.sap.it.gb.commands.security;

import com.sap.it.commons.command.security.PermissionRoleAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@PermissionRoleAnnotation(value = RequiresParser.class)
public @interface Requires {
    public GBPermissions[] value();
}
