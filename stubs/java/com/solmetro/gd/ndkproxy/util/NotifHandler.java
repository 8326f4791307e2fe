// Stand-in for the secure-container SDK class com.solmetro.gd.ndkproxy.util.NotifHandler (native notifications; not rebuilt).
package com.solmetro.gd.ndkproxy.util;

public class NotifHandler {
    protected void init() {
    }
}
