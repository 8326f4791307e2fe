/*
 * Supplies the analytics module version as a fixed string; nothing computes it.
 */
package com.garrobex.analytics.analyticsengine;

/**
 * Version of the analytics module, stated as the launcher states its own.
 */
final class ApiVersion {
    private ApiVersion() {
    }

    static String getVersion() {
        return "1.0.0.0";
    }
}
