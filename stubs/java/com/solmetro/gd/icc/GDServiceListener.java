// Stand-in for the secure-container SDK interface com.solmetro.gd.icc.GDServiceListener (requests from other apps).
package com.solmetro.gd.icc;

public interface GDServiceListener {
    void onReceiveMessage(String application, String service, String version, String method, Object params,
                          String[] attachments, String requestId);
}
