/*
 * Builds a per-device key by stripping non-alphanumerics from the manufacturer and model,
 * uppercasing both and joining them with an underscore.
 */
package com.solmetro.launcher.personalization;

import android.os.Build;

import java.util.Locale;

class DeviceKey {
    /**
     * Locale.ENGLISH keeps the uppercasing independent of the device locale; "Ab-c" and "x 1" give
     * "ABC_X1".
     */
    static final String key = String.format("%s_%s",
            Build.MANUFACTURER.replaceAll("[^A-Za-z0-9]", "").toUpperCase(Locale.ENGLISH),
            Build.MODEL.replaceAll("[^A-Za-z0-9]", "").toUpperCase(Locale.ENGLISH));
}
