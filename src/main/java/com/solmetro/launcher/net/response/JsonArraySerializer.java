/*
 * Converts between JSON array text and JSONArray. Malformed text prints a stack trace and yields
 * an empty array instead of throwing.
 */
package com.solmetro.launcher.net.response;

import org.json.JSONArray;
import org.json.JSONException;

final class JsonArraySerializer implements Serializer<JSONArray> {
    @Override
    public JSONArray deserialize(String body) {
        try {
            return new JSONArray(body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONArray();
    }

    @Override
    public String serialize(JSONArray object) {
        return object.toString();
    }
}
