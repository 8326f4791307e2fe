// Stand-in for the secure-container SDK internal com.solmetro.gd.uujqz.lfpkg: reads a JSON asset of the app
// (a missing asset or key gives null).
package com.solmetro.gd.uujqz;

import com.solmetro.gd.GDAndroid;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class lfpkg {
    private JSONObject json;

    public lfpkg(String assetName) {
        try (InputStream in = GDAndroid.getInstance().context().getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            json = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            json = new JSONObject();
        }
    }

    public String jcf(String key) { return json.has(key) ? json.optString(key) : null; }

    public Boolean eahy(String key) { return json.has(key) ? json.optBoolean(key) : null; }
}
