/*
 * Holds static state shared by the analytics engine: a platform API handle, utility, container
 * state, shared user ID and entitlement object. Each is stored by its setter and returned by its
 * getter without checks, so a getter returns null until its setter has run. The class also derives
 * device facts on demand: the app version name, a locale tag, a phone-or-tablet class, and whether
 * the persona feature is enabled. That last value is computed once from settings files and then
 * cached in a static field that no shown code resets.
 */
package com.garrobex.analytics.analyticsengine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.solmetro.gd.GDAndroidAPI;
import com.solmetro.gd.aqdzk.psj;
import com.solmetro.gd.containerstate.ContainerState;
import com.solmetro.gd.utility.DynamicsSharedUserID;
import com.solmetro.gd.utility.GDUtilityImpl;
import com.solmetro.gd.uujqz.lfpkg;
import com.solmetro.gd.uujqz.zgfkv;

import java.util.Locale;

public class DeviceEnvironment {
    private static GDAndroidAPI gdApi;
    private static GDUtilityImpl utility;
    private static ContainerState containerState;
    private static DynamicsSharedUserID sharedUserId;

    public static AnalyticsEngineBase getEntitlement() {
        return entitlement;
    }

    private static AnalyticsEngineBase entitlement;

    /**
     * Boxed so that null can mean not yet computed; isPersonaEnabled fills it on its first call
     * and returns the cached value after that.
     */
    private static Boolean personaEnabled;

    public static GDUtilityImpl getUtility() {
        return utility;
    }

    public static String getAppVersion(Context context) {
        try {
            // Looks up this app's own package. On NameNotFoundException it prints the stack trace
            // and returns the literal "Not found" instead of throwing.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "Not found";
        }
    }

    public static void setEntitlement(AnalyticsEngineBase base) {
        entitlement = base;
    }

    public static void setGdApi(GDAndroidAPI gdAndroidAPI) {
        gdApi = gdAndroidAPI;
    }

    public static void setContainerState(ContainerState state) {
        containerState = state;
    }

    public static void setSharedUserId(DynamicsSharedUserID dynamicsSharedUserID) {
        sharedUserId = dynamicsSharedUserID;
    }

    public static void setUtility(GDUtilityImpl utilityImpl) {
        utility = utilityImpl;
    }

    public static ContainerState getContainerState() {
        return containerState;
    }

    public static String getLocale() {
        // Joins language and country with an underscore, as in "en_US"; if the default locale has
        // no country, the result ends in a bare underscore, as in "en_".
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    public static DynamicsSharedUserID getSharedUserId() {
        return sharedUserId;
    }

    public static String getDeviceType(Context context) {
        // Masks the size bits of screenLayout; large and xlarge screens report TABLET, while
        // small, normal and undefined sizes report PHONE.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "TABLET" : "PHONE";
    }

    public static GDAndroidAPI getGdApi() {
        return gdApi;
    }

    public static boolean isPersonaEnabled() {
        if (personaEnabled == null) {
            String packageId = new lfpkg("settings.json").jcf("GDApplicationID");
            boolean isBlackBerryApp = false;
            // When zgfkv.jcf accepts the ID, only a log line is written, the prefix check is
            // skipped and isBlackBerryApp stays false.
            if (zgfkv.jcf(packageId)) {
                psj.ugpnv("efljv", "GD Application ID is not found under settings.json");
            } else {
                String[] prefixes = {"com.garrobex.", "com.solmetro."};
                for (int i = 0; i < prefixes.length; i++) {
                    String prefix = prefixes[i];
                    // Case-insensitive prefix match, so an ID starting "COM.SOLMETRO." also
                    // counts.
                    if (packageId.regionMatches(true, 0, prefix, 0, prefix.length())) {
                        isBlackBerryApp = true;
                        break;
                    }
                }
            }
            // IDs with either prefix are treated as enabled without reading the second settings
            // file.
            if (isBlackBerryApp) {
                psj.pmopa("efljv", "Metadata BlackBerry Persona Enabled by default for BlackBerry apps.");
                personaEnabled = Boolean.valueOf(true);
            } else {
                // For any other ID the EnableBlackBerryPersona entry decides; a null result is
                // stored as false, so the lookup is not retried on later calls.
                personaEnabled = new lfpkg("com.garrobex.dynamics.settings.json").eahy("EnableBlackBerryPersona");
                if (personaEnabled != null) {
                    psj.pmopa("efljv", String.format(Locale.US, "Metadata BlackBerry Persona Enabled: %b", new Object[]{personaEnabled}));
                } else {
                    personaEnabled = Boolean.valueOf(false);
                    psj.pmopa("efljv", "Metadata BlackBerry Persona not available.");
                }
            }
        }
        // Cannot be null here, since every branch above assigns a non-null Boolean.
        return personaEnabled.booleanValue();
    }
}
