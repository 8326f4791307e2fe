package com.solmetro.launcher.net.request;

/**
 * Defines possible types of mime content that may be present in request body or returned in response.
 */
public enum ContentType {

    JSON("application/json"),
    IMAGE("image/png"),
    UNKNOWN("unknown");

    private final String mimeType;

    ContentType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Matches by substring in declaration order, so "application/json; charset=utf-8" gives JSON;
     * null or unmatched input gives UNKNOWN.
     */
    public static ContentType fromMimeType(String mimeType) {
        if (mimeType == null) {
            return UNKNOWN;
        }

        for (ContentType ct : values()) {
            if (mimeType.contains(ct.mimeType)) {
                return ct;
            }
        }
        return UNKNOWN;
    }

    public String getMimeType() {
        return mimeType;
    }
}
