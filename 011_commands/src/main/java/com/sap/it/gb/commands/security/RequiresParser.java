/*
 * Converts a Requires annotation into the collection of permission roles it names.
 */
package com.sap.it.gb.commands.security;

import com.sap.it.commons.command.security.PermissionRole;
import com.sap.it.commons.command.security.PermissionRoleAnnotationParser;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class RequiresParser implements PermissionRoleAnnotationParser<Requires> {

    @Override
    public Collection<PermissionRole> process(Requires annotation) {
        GBPermissions[] value = annotation.value();
        // A null array yields an empty set. Otherwise the array is wrapped as a fixed-size list
        // backed by the array, without copying.
        if (value == null) {
            return Collections.emptySet();
        } else {
            return Arrays.<PermissionRole> asList(value);
        }
    }
}
