/*
 * Turns the device-management policy and the application configuration into settings on the
 * ConfigOptions returned by a_2.d(). The two load methods fetch their maps from GDAndroid, log
 * them and pass them to the static apply methods. If the SDK reports not authorised, each load
 * method writes a fixed set of values instead. Only the paste policy is also kept here, in a
 * static flag read through isPreventPaste.
 */
package com.artifex.sonui;

import android.util.Log;

import com.artifex.solib.ConfigOptions;
import com.artifex.solib.a_2;
import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.error.GDNotAuthorizedError;

import java.util.Map;

public class PolicyHandler {

    private static PolicyHandler instance;

    /**
     * Static, so it is shared by every instance. It stays false until a configuration containing
     * preventPasteFromNonGDApps is applied, and the unauthorised fallback leaves it unchanged.
     */
    private static boolean preventPaste;

    public static PolicyHandler getInstance() {

        Log.d("SOBBDPolicyHandler", "SOBBDPolicyHandler getInstance");

        if (instance == null) {
            synchronized (PolicyHandler.class) {
                instance = new PolicyHandler();
            }
        }
        return instance;
    }

    public boolean isPreventPaste() {
        return preventPaste;
    }


    public void loadApplicationConfig() {

        try {

            Log.d("SOBBDPolicyHandler", "getApplicationConfig START");
            Map<String, Object> appConfig = GDAndroid.getInstance().getApplicationConfig();
            Log.d("SOBBDPolicyHandler", "Values returned by getApplicationConfig:");
            for (String key : appConfig.keySet()) {
                Log.d("SOBBDPolicyHandler", "  " + key + "=" + appConfig.get(key));
            }
            Log.d("SOBBDPolicyHandler", "getApplicationConfig END");


            applyPastePolicy(appConfig);

        } catch (GDNotAuthorizedError e) {
            Log.e("SOBBDPolicyHandler", "GDNotAuthorizedError " + e.getMessage());
            // not authorized: use fixed fallback settings
            ConfigOptions cfg = a_2.d();
            cfg.P(true);
            cfg.U(false);
            cfg.b0(false);

            cfg.Q(true);
            cfg.i0(false);
            cfg.Y(false);
            cfg.Z(false);
        }
    }


    public void loadApplicationPolicy() {

        GDAndroid gd = GDAndroid.getInstance();

        try {
            Log.d("SOBBDPolicyHandler", "ApplicationPolicyModel() START");
            String policyString = gd.getApplicationPolicyString();
            Map<String, Object> policyMap = gd.getApplicationPolicy();
            Log.d("SOBBDPolicyHandler", "policyString= " + policyString);
            Log.d("SOBBDPolicyHandler", "policyMap= " + policyMap.toString());

            Log.d("SOBBDPolicyHandler", "ApplicationPolicyModel() END");

            applyPrintPolicy(policyMap);

        } catch (GDNotAuthorizedError e) {
            Log.e("SOBBDPolicyHandler", "GDNotAuthorizedError " + e.getMessage());

            // not authorized: use fixed fallback settings
            ConfigOptions cfg = a_2.d();

            // The same three calls that applyPrintPolicy makes, here with the fixed values false,
            // false and true.
            cfg.h0(false);
            cfg.c0(false);
            cfg.X(true);
        }
    }

    static void applyPastePolicy(Map<String, Object> policyMap) {
        ConfigOptions cfg = a_2.d();

        // A missing key leaves the matching settings untouched. For example,
        // preventPasteFromNonGDApps true gives preventPaste true, then P(true), U(false) and
        // b0(false).
        if (policyMap.containsKey("preventPasteFromNonGDApps")) {
            Boolean preventPasteFromNonGd = (Boolean) policyMap.get("preventPasteFromNonGDApps");
            PolicyHandler.preventPaste = preventPasteFromNonGd;
            cfg.P(true);
            cfg.U(!preventPasteFromNonGd);
            cfg.b0(!preventPasteFromNonGd);
        }

        // When the key is present, Q is set true. copyPasteOn false then passes true to each of
        // i0, Y and Z.
        if (policyMap.containsKey("copyPasteOn")) {
            Boolean copyPasteOn = (Boolean) policyMap.get("copyPasteOn");
            cfg.Q(true);
            cfg.i0(!copyPasteOn);
            cfg.Y(!copyPasteOn);
            cfg.Z(!copyPasteOn);
        }
    }

    static void applyPrintPolicy(Map<String, Object> policyMap) {
        // Only the integer before the first dot counts, so "3.1" gives 3. An absent or unparseable
        // version stays -1, and then no print setting is changed.
        int version = -1;
        if (policyMap.containsKey("version")) {
            String versionString = (String) policyMap.get("version");
            if (versionString != null) {
                try {
                    String[] versionParts = versionString.split("\\.");
                    if (versionParts[0] != null) {
                        version = Integer.parseInt(versionParts[0]);
                    }
                } catch (NumberFormatException e) {
                    // unparseable version is treated as unknown
                }
            }
        }

        // Version 2 keeps allowPrinting at the top level. h0 first takes that value; when it is
        // true, h0 is then overwritten by whether print providers are available, so true with no
        // providers ends as false.
        if (version == 2) {
            ConfigOptions cfg = a_2.d();
            if (policyMap.containsKey("allowPrinting")) {
                Boolean allowPrinting = (Boolean) policyMap.get("allowPrinting");
                cfg.h0(allowPrinting);
                if (allowPrinting)
                    cfg.h0(SOBBDServiceListener.getInstance().printProvidersAvailable());
                cfg.c0(allowPrinting);
            }
        }
        else if (version == 3) {
            ConfigOptions cfg = a_2.d();
            Map<String, Object> config = (Map<String, Object>) policyMap.get("configuration");
            if (config != null) {
                if (config.containsKey("allowSecurePrinting")) {
                    Boolean allowSecurePrinting = (Boolean) config.get("allowSecurePrinting");
                    cfg.h0(allowSecurePrinting);
                    if (allowSecurePrinting)
                        cfg.h0(SOBBDServiceListener.getInstance().printProvidersAvailable());
                }
                if (config.containsKey("allowPrinting")) {
                    Boolean allowPrinting = (Boolean) config.get("allowPrinting");
                    cfg.c0(allowPrinting);
                }
                // PDF is read from the top-level policy map, not from configuration, yet only when
                // configuration is present.
                Map<String, Object> pdf = (Map<String, Object>) policyMap.get("PDF");
                if (pdf != null) {
                    if (pdf.containsKey("requireNonRepudiation")) {
                        Boolean requireNonRepudiation = (Boolean) pdf.get("requireNonRepudiation");
                        cfg.X(requireNonRepudiation);
                    }
                }
            }
        }
    }
}
