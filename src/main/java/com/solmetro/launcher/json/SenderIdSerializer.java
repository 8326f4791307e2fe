/*
 * Reads the sender id from "respBody.senderId" into a LabelHolder, and returns null when the JSON
 * is malformed or either key is missing. serialize writes the same nesting from getValue(), so its
 * output parses back to the same sender id.
 */
package com.solmetro.launcher.json;

import com.solmetro.launcher.net.response.Serializer;
import com.solmetro.launcher.model2.LabelHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class SenderIdSerializer implements Serializer {

    @Override
    public Object deserialize(String data) {
        LabelHolder labelHolder = null;
        try {
            JSONObject root = new JSONObject(data);
            JSONObject body = root.getJSONObject("respBody");
            // getString also accepts a number and gives its text form.
            String senderId = body.getString("senderId");
            labelHolder = new LabelHolder(senderId);

        } catch (JSONException e) {

        }
        return labelHolder;
    }

    @Override
    public String serialize(Object data) {
        LabelHolder labelHolder = (LabelHolder) data;
        JSONObject root = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            body.put("senderId", labelHolder.getValue());
            root.put("respBody", body);

        } catch (JSONException e) {

        }
        return root.toString();
    }
}
