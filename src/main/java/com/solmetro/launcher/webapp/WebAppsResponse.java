/*
 * Holds a parsed web apps list response and turns the store type string into an enum, so
 * getAppStoreType never returns null.
 */
package com.solmetro.launcher.webapp;

import java.util.List;

/**
 * Data object for holding the response from "get a list of web apps" request.
 *
 */
public class WebAppsResponse {

    private AppStoreType appStoreType;
    private String changeKey;
    private List<WebAppItem> webApps;
    private int unseenAppsCount;

    public WebAppsResponse(String appStoreType, String changeKey, List<WebAppItem> webApps, int unseenAppsCount) {
        AppStoreType value;
        try {
            // Matching ignores case: "gplay" becomes GPLAY, a null string throws
            // NullPointerException and maps to MISSING, and an unknown string such as "foo" throws
            // IllegalArgumentException and maps to INVALID.
            value = AppStoreType.valueOf(appStoreType.toUpperCase());
        } catch (NullPointerException e) {
            value = AppStoreType.MISSING;
        } catch (IllegalArgumentException e) {
            value = AppStoreType.INVALID;
        }
        this.appStoreType = value;
        this.changeKey = changeKey;
        // The list is kept as given, not copied, so later changes by the caller show through
        // getWebApps.
        this.webApps = webApps;
        this.unseenAppsCount = unseenAppsCount;
    }

    public AppStoreType getAppStoreType() {
        return appStoreType;
    }

    public String getChangeKey() {
        return changeKey;
    }

    public List<WebAppItem> getWebApps() {
        return webApps;
    }

    public int getUnseenAppsCount() {
        return unseenAppsCount;
    }

    @Override
    public String toString() {
        return "GetWebAppsResponse{" +
                "mAppStoreType=" + appStoreType +
                ", changeKey='" + changeKey + '\'' +
                ", mWebApps=" + webApps +
                ", mUnseenAppsCount=" + unseenAppsCount +
                '}';
    }


    public enum AppStoreType {

        MISSING, INVALID, UEM, GPLAY, ACCESS, NONE;

        /**
         * Indexes the constants in declared order, so 0 is MISSING and 5 is NONE; any other value
         * throws ArrayIndexOutOfBoundsException, and reordering the constants changes the mapping.
         */
        public static AppStoreType fromOrdinal(int ordinal) {
            return values()[ordinal];
        }

    }

}
