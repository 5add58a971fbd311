// Stand-in for the node manager's permission annotation (a host piece, not here): the node
// manager permissions a command needs.
package com.sap.it.nm.commands.security;

import com.sap.it.commons.command.security.PermissionRole;
import com.sap.it.commons.command.security.PermissionRoleAnnotation;
import com.sap.it.commons.command.security.PermissionRoleAnnotationParser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Arrays;
import java.util.Collection;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@PermissionRoleAnnotation(Requires.Parser.class)
public @interface Requires {

	NodeManagerPermissions[] value();

	class Parser implements PermissionRoleAnnotationParser<Requires> {
		@Override
		public Collection<PermissionRole> process(Requires annotation) {
			return Arrays.<PermissionRole> asList(annotation.value());
		}
	}
}
