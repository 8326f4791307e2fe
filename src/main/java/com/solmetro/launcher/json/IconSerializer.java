/*
 * Reads one JSON object into a Member, and on a JSONException prints the stack trace and returns
 * null. serialize returns null instead of text.
 */
package com.solmetro.launcher.json;

import com.solmetro.launcher.model.Member;
import com.solmetro.launcher.net.response.Serializer;

import org.json.JSONException;
import org.json.JSONObject;

public class IconSerializer implements Serializer {

    @Override
    public Object deserialize(String data) {
        Member icon = null;
        try {
            JSONObject root = new JSONObject(data);
            icon = new Member(root);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return icon;
    }

    @Override
    public String serialize(Object data) {
        Member icon = (Member) data;
        return null;
    }
}
