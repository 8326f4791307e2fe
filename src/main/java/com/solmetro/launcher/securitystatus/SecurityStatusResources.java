/*
 * Maps security ranks to the Android resource ids the status screen uses: a color, an icon and a
 * summary message per rank, plus a per-check detail message looked up by check id and rank. Every
 * method is static and returns a resource id, not a resolved color or string, so callers still
 * resolve it against a Context. The detail-message table is built once in the static initializer
 * and read by getMessageRes. RiskItemViewHolder calls getMessageRes with a detail row's text as
 * the check id.
 */
package com.solmetro.launcher.securitystatus;

import static com.solmetro.launcher.bis.model.SecurityStatus.CRITICAL;
import static com.solmetro.launcher.bis.model.SecurityStatus.HIGH;
import static com.solmetro.launcher.bis.model.SecurityStatus.LOW;
import static com.solmetro.launcher.bis.model.SecurityStatus.MEDIUM;

import com.solmetro.launcher.bis.model.SecurityStatus;
import com.picsel.tgv.app.smartoffice2gd.R;

import java.util.HashMap;
import java.util.Map;

public class SecurityStatusResources {
    /**
     * Outer key is a check id, inner key a rank; each of the four ids holds entries for CRITICAL,
     * HIGH, MEDIUM and LOW only.
     */
    static private Map<String, Map<SecurityStatus, Integer>> messageResIds = new HashMap<>();
    static {
        messageResIds.put("geozone_location", new HashMap<>());
        messageResIds.get("geozone_location").put(CRITICAL, R.string.bis_security_geozone_location_message_critical);
        messageResIds.get("geozone_location").put(HIGH, R.string.bis_security_geozone_location_message_high);
        messageResIds.get("geozone_location").put(MEDIUM, R.string.bis_security_geozone_location_message_medium);
        messageResIds.get("geozone_location").put(LOW, R.string.bis_security_geozone_location_message_low);

        messageResIds.put("identity_behavioral", new HashMap<>());
        messageResIds.get("identity_behavioral").put(CRITICAL, R.string.bis_security_identity_behavioral_message_critical);
        messageResIds.get("identity_behavioral").put(HIGH, R.string.bis_security_identity_behavioral_message_high);
        messageResIds.get("identity_behavioral").put(MEDIUM, R.string.bis_security_identity_behavioral_message_medium);
        messageResIds.get("identity_behavioral").put(LOW, R.string.bis_security_identity_behavioral_message_low);

        // For this id and the next one, CRITICAL, HIGH and MEDIUM share a single non-low message,
        // so only LOW reads differently.
        messageResIds.put("identity_ip_address", new HashMap<>());
        messageResIds.get("identity_ip_address").put(CRITICAL, R.string.bis_security_identity_ip_address_message_non_low);
        messageResIds.get("identity_ip_address").put(HIGH, R.string.bis_security_identity_ip_address_message_non_low);
        messageResIds.get("identity_ip_address").put(MEDIUM, R.string.bis_security_identity_ip_address_message_non_low);
        messageResIds.get("identity_ip_address").put(LOW, R.string.bis_security_identity_ip_address_message_low);

        messageResIds.put("identity_biometric_patterns", new HashMap<>());
        messageResIds.get("identity_biometric_patterns").put(CRITICAL, R.string.bis_security_identity_biometric_patterns_message_non_low);
        messageResIds.get("identity_biometric_patterns").put(HIGH, R.string.bis_security_identity_biometric_patterns_message_non_low);
        messageResIds.get("identity_biometric_patterns").put(MEDIUM, R.string.bis_security_identity_biometric_patterns_message_non_low);
        messageResIds.get("identity_biometric_patterns").put(LOW, R.string.bis_security_identity_biometric_patterns_message_low);
    }
    /**
     * Any rank without its own case, such as NONE, gets the LOW color.
     */
    public static int getStatusColor(SecurityStatus status) {
        switch (status) {
            case CRITICAL:
                return R.color.launcher_bis_security_status_critical;
            case HIGH:
                return R.color.launcher_bis_security_status_high;
            case MEDIUM:
                return R.color.launcher_bis_security_status_medium;
            case LOW:
                return R.color.launcher_bis_security_status_low;
            case UNKNOWN:
                return R.color.launcher_bis_security_status_unknown;
            default:
                return R.color.launcher_bis_security_status_low;
        }
    }

    /**
     * The id must be one of the four table keys and the status one of the four mapped ranks;
     * otherwise the inner lookup yields null and unboxing it to int throws. For example,
     * "identity_ip_address" with HIGH returns the shared non-low message.
     */
    public static int getMessageRes(String id, SecurityStatus status) {
        return messageResIds.get(id).get(status);
    }

    public static int getStatusIcon(SecurityStatus status) {
        // Starts at the green icon so that a rank with no case, such as NONE, still returns the
        // LOW icon.
        int iconId = R.drawable.ic_bis_green;
        switch (status) {
            case CRITICAL:
                iconId = R.drawable.ic_bis_marron;
                break;
            case HIGH:
                iconId = R.drawable.ic_bis_red;
                break;
            case MEDIUM:
                iconId = R.drawable.ic_bis_yellow;
                break;
            case LOW:
                iconId = R.drawable.ic_bis_green;
                break;
            case UNKNOWN:
                iconId = R.drawable.ic_bis_unknown;
        }
        return iconId;
    }

    public static int getStatusMessage(SecurityStatus status) {
        switch (status) {
            case CRITICAL:
                return R.string.bis_security_status_message_critical;
            case HIGH:
                return R.string.bis_security_status_message_high;
            case MEDIUM:
                return R.string.bis_security_status_message_medium;
            case LOW:
                return R.string.bis_security_status_message_low;
            case UNKNOWN:
                return R.string.bis_security_status_message_unknown;
        }
        // Reached only for ranks without a case, such as NONE, which share the LOW message.
        return R.string.bis_security_status_message_low;
    }
}
