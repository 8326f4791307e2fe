// Stand-in for the secure-container SDK class com.solmetro.gt.util.OSCheckUtils (native device properties; not
// rebuilt: the properties are the Android build values this host knows).
package com.solmetro.gt.util;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class OSCheckUtils {
    private static final OSCheckUtils INSTANCE = new OSCheckUtils();

    public static OSCheckUtils getInstance() { return INSTANCE; }

    public Map<String, String> getNativeProperties() {
        Map<String, String> m = new HashMap<>();
        m.put("ro.product.model", Build.MODEL);
        m.put("ro.product.manufacturer", Build.MANUFACTURER);
        m.put("ro.build.version.release", Build.VERSION.RELEASE);
        return m;
    }
}
