package com.garrobex.analytics.analyticsengine;

/**
 * Result of an analytics call. Failures use codes 2000 to 2013 and only success uses 2099, so the
 * code alone tells them apart; the description is readable text.
 */
public enum AnalyticsResponse {

    // Analytics is not initialized.
    ANALYTICS_NOT_INITIALIZED(2000, "Analytics not initialized, please check API document."),
    // Analytics is not enabled by admin.
    ANALYTICS_DISABLED(2001, "Analytics not enabled, please check with admin."),
    // Not supported event by Analytics Engine
    INVALID_EVENT(2002, "Event is not supported by this API. Please check for Analytics updates."),
    // Length of the event is higher than 50 characters.
    LIMIT_EXCEEDED(2003, "Maximum 50 characters allowed, please try to enter within limit."),
    // Ensure feature name should not be empty or null.
    INVALID_FEATURE_NAME(2004, "Invalid Feature name, it should not be empty or null."),
    // Ensure event value should not be empty or null.
    INVALID_EVENT_VALUE(2005, "Invalid Event value, it should not be empty or null."),
    // Ensure event key should not be empty or null.
    INVALID_EVENT_KEY(2006, "Invalid Event key, it should not be empty or null."),
    // App is deactivated state
    INACTIVE_APP_STATE(2007, "Application is not active, unable to store events now."),
    // No active feature found to be recorded.
    FEATURE_NOT_FOUND(2008, "Corresponding active feature not found or already recorded."),
    // Requested feature is not available in current version.
    FEATURE_UNAVAILABLE(2009, "This feature is unavailable for this version. It will be available in future release."),
    // API version is not known.
    UNKNOWN_API_VERSION(2010, "Unknown API version."),
    // BIS Entitlement is not enabled by admin.
    BIS_DISABLED(2011, "BIS entitlement is not enabled, please check with admin."),
    //Continuous Authentication participation is disabled
    CA_PARTICIPATION_DISABLED(2012, "Continuous auth participation is not enabled, please check with admin."),
    //BIS BB Persona metadata is not available
    BIS_BB_PERSONA_METADATA_DISABLED(2013, "Blackberry Persona metadata not available in com.garrobex.dynamics.settings.json file or disabled."),
    // Event is recorded successfully.
    RECORD_SUCCESS(2099, "Event recorded successfully.");

    private final int code;
    private final String description;

    AnalyticsResponse(int code, String description){
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // For success this gives "Response code : 2099 Description : Event recorded successfully."
        return "Response code : " + this.code + " Description : " + this.description;
    }
}
