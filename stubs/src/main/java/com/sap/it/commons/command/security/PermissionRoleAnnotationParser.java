// Stand-in for the command framework's parser of permission annotations (a host piece, not here).
package com.sap.it.commons.command.security;

import java.lang.annotation.Annotation;
import java.util.Collection;

public interface PermissionRoleAnnotationParser<A extends Annotation> {

	Collection<PermissionRole> process(A annotation);
}
