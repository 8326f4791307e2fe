// Stand-in for the SDK class com.garrobex.dynamics.ndkproxy.utils.UserPreferences: declaration only. The encoded
// strings it would decode stay encoded; this stand-in decodes nothing and answers null.
package com.garrobex.dynamics.ndkproxy.utils;

public class UserPreferences {
    public static String decode(String encoded) { return null; }
}
