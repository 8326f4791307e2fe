/*
 * Converts between JSON text and JSONObject. A parse error is printed and an empty object
 * returned, so a caller cannot tell malformed text from text holding an empty object.
 */
package com.solmetro.launcher.net.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The twin of JsonArraySerializer: malformed input gives an empty object.
 */
final class JsonObjectSerializer implements Serializer<JSONObject> {
    @Override
    public JSONObject deserialize(String body) {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    @Override
    public String serialize(JSONObject object) {
        return object.toString();
    }
}
