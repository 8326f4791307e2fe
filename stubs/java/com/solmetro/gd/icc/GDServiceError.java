// Stand-in for the secure-container SDK class com.solmetro.gd.icc.GDServiceError (an error sent as a reply).
package com.solmetro.gd.icc;

public class GDServiceError {
    private final GDServiceErrorCode errorCode;
    private final int code;
    private final String message;
    private final Object details;

    public GDServiceError(GDServiceErrorCode errorCode) {
        this.errorCode = errorCode;
        this.code = -1 - errorCode.ordinal();
        this.message = errorCode.name();
        this.details = null;
    }

    public GDServiceError(int code, String message, Object details) {
        this.errorCode = null;
        this.code = code;
        this.message = message;
        this.details = details;
    }

    /** The SDK error code, or null for an app-defined error. */
    public GDServiceErrorCode getErrorCode() { return errorCode; }

    public int getCode() { return code; }

    public String getMessage() { return message; }

    public Object getDetails() { return details; }

    @Override
    public String toString() { return "GDServiceError(" + code + ", " + message + ")"; }
}
