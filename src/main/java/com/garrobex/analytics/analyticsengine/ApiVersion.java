package com.garrobex.analytics.analyticsengine;

/**
 * Version of the analytics module. The tree holds no version value, so this reports the version
 * recorded for the package (none when run from classes).
 */
final class ApiVersion {
    private ApiVersion() {
    }

    static String getVersion() {
        Package p = ApiVersion.class.getPackage();
        return p == null ? null : p.getImplementationVersion();
    }
}
