// Stand-in for the secure-container SDK class com.solmetro.gd.utility.GDUtility: hands out the auth token of the
// setting "authToken" (gd-settings.json), synchronously, and fails while the container is not authorized.
package com.solmetro.gd.utility;

import com.solmetro.gd.GDAndroid;

public class GDUtility {
    public GDUtility() {
    }

    public void getGDAuthToken(String challenge, String serverUrl, GDAuthTokenCallback callback) {
        GDAndroid gd = GDAndroid.getInstance();
        String token = gd.setting("authToken", "");
        if (!gd.isAuthorized()) {
            callback.onGDAuthTokenFailure(-1, "Not authorized");
        } else if (token.isEmpty()) {
            callback.onGDAuthTokenFailure(-2, "No token");
        } else {
            callback.onGDAuthTokenSuccess(token);
        }
    }
}
