package com.sap.it.asdk.rt.build;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PackageUtil {

    /**
     * Group 1 is the package name. Each directive or attribute is a name followed by = or :=, with
     * a quoted value or a plain one; a version range such as "[1,2)" is fine inside quotes.
     */
    public static final Pattern PACKAGE_NAME_PATTERN = Pattern
            .compile("([\\w\\.$]*)\\s*(;\\s*[\\w\\.\\-]+\\s*:?=\\s*(\"[^\\\"]*\"|[^\\s,;\"]*)\\s*)*(,|$)");

    public static List<String> splitToPackageList(final String osgiPackageStatement) {
        final Matcher matcher = PACKAGE_NAME_PATTERN.matcher(osgiPackageStatement);
        final List<String> packages = new ArrayList<String>();
        while (matcher.find()) {
            final String packageName = matcher.group(1);
            // The pattern can match an empty string at a separator or at the end of the input, so
            // blank names are dropped.
            if (!packageName.trim().isEmpty()) {
                packages.add(packageName);
            }
        }
        return packages;
    }

}
