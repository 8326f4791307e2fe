// Stand-in for the secure-container SDK class com.solmetro.gd.utility.DynamicsSharedUserID: the shared user id is
// the setting "sharedUserId" of gd-settings.json; not authorized gives GDNotAuthorizedError.
package com.solmetro.gd.utility;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.error.GDNotAuthorizedError;

public class DynamicsSharedUserID {
    public String getDynamicsSharedUserID() {
        if (!GDAndroid.getInstance().isAuthorized()) throw new GDNotAuthorizedError("Not authorized");
        return GDAndroid.getInstance().setting("sharedUserId", "");
    }
}
