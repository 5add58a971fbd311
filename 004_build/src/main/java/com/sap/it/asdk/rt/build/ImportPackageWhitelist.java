/*
 * Decides whether an Import-Package name is allowed. The fixed regex patterns for common package
 * families are checked first, then the exact names gathered from system bundle Export-Package
 * headers.
 */
package com.sap.it.asdk.rt.build;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.List;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportPackageWhitelist {

    private static final Logger log = LoggerFactory.getLogger(ImportPackageWhitelist.class);

    public static final String EXPORT_PACKAGE = "Export-Package";

    public final List<Pattern> allowedPatterns = new ArrayList<Pattern>();

    public final List<String> allowedPackages = new ArrayList<String>();

    public ImportPackageWhitelist() {
        // javax needs at least one more character and org.osgi needs the trailing dot, so the bare
        // names javax and org.osgi do not match, while org.slf4j on its own does.
        allowedPatterns.add(Pattern.compile("^javax(.+)$"));
        allowedPatterns.add(Pattern.compile("^org\\.apache\\.camel(.*)$"));
        allowedPatterns.add(Pattern.compile("^org\\.slf4j(.*)$"));
        allowedPatterns.add(Pattern.compile("^org\\.apache\\.commons(.*)$"));
        allowedPatterns.add(Pattern.compile("^org\\.osgi\\.(.*)$"));
        allowedPatterns.add(Pattern.compile("^com\\.sap\\.it\\.api(.*)$"));
    }

    /**
     * add all packages that are exported from a bundle to the whitelist
     *
     * @param headers the bundle headers
     */
    public void whitelistSystemBundlePackages(final Dictionary<String, String> headers) {
        // Names are extracted with PackageUtil, which keeps only package names and drops
        // directives and attributes. Repeated calls keep adding names, and none are ever removed.
        final String exportPackage = headers.get(EXPORT_PACKAGE);
        if (exportPackage != null) {
            final List<String> packages = PackageUtil.splitToPackageList(exportPackage);
            allowedPackages.addAll(packages);
            log.debug("Added {} packages from the system bundle to the import whitelist", packages.size());
        }
    }

    public boolean matches(final String calculatedImport) {
        for (final Pattern pattern : allowedPatterns) {
            if (pattern.matcher(calculatedImport).matches()) {
                return true;
            }
        }
        // An exact, case-sensitive comparison, so a subpackage of an exported package is not
        // covered by it.
        return allowedPackages.contains(calculatedImport);
    }
}
