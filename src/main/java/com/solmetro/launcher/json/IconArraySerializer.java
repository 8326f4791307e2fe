/*
 * Parses the "respBody.icons" array into WebAppIcon objects, each holding an "Id" and the encoded
 * image text from "icon". Serialization is not supported and always throws.
 */
package com.solmetro.launcher.json;

import com.solmetro.launcher.net.response.Serializer;
import com.solmetro.launcher.util.LauncherLog;
import com.solmetro.launcher.webapp.WebAppIcon;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IconArraySerializer implements Serializer<WebAppIcon[]> {

    @Override
    public WebAppIcon[] deserialize(String data) {
        WebAppIcon[] icons = null;
        try {
            JSONObject root = new JSONObject(data);
            JSONObject body = root.getJSONObject("respBody");

            JSONArray iconsArray = body.getJSONArray("icons");
            // The array is sized up front. An entry that is not an object, or that lacks a field,
            // logs the error and discards every icon read so far. Callers therefore get either a
            // full array or null, and an empty "icons" gives a zero-length array.
            icons = new WebAppIcon[iconsArray.length()];
            for (int i = 0; i < iconsArray.length(); i++) {
                JSONObject iconJson = iconsArray.getJSONObject(i);
                String id = iconJson.getString("Id");
                String encodedImage = iconJson.getString("icon");
                icons[i] = new WebAppIcon(id, encodedImage);
            }


        } catch (JSONException e) {
            LauncherLog.errorWithException(IconArraySerializer.class, "LAUNCHER_LIB", "Error parsing icon data", e);
            icons = null;
        }
        return icons;
    }

    @Override
    public String serialize(WebAppIcon[] data) {
        throw new UnsupportedOperationException("No need for serialization");
    }
}
