/*
 * Reads an error response into an IdLabel made of a code and a text. It returns null when the JSON
 * is malformed, when there is no "error" object, or when that object has neither code key.
 */
package com.solmetro.launcher.json;

import com.solmetro.launcher.model.IdLabel;
import com.solmetro.launcher.net.response.Serializer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for launcher error responses.
 */

public class ErrorSerializer implements Serializer {

    @Override
    public Object deserialize(String data) {
        JSONObject err;
        int errorId;
        StringBuilder errorLabel;
        try {
            JSONObject errObj = new JSONObject(data);
            err = errObj.has("error") ? errObj.getJSONObject("error") : null;
        } catch (JSONException e) {
            return null;
        }

        // errorCode wins when both keys exist, and a code that is not numeric becomes -1 through
        // optInt.
        String key = err != null && err.has("errorCode") ? "errorCode" : err != null && err.has("code") ? "code" : null;
        if (err != null && key != null) {
            errorId = err.optInt(key, -1);
            // The label joins name and description, so {"name":"Auth","description":"expired"}
            // gives "Auth : expired". A name alone leaves a trailing " : ", and neither field
            // gives an empty label.
            errorLabel = new StringBuilder();
            if (err.has("name")) {
                errorLabel.append(err.optString("name")).append(" : ");
            }
            if (err.has("description")) {
                errorLabel.append(err.optString("description"));
            }
        } else {
            return null;
        }

        return IdLabel.of(errorId, errorLabel.toString());
    }

    @Override
    public String serialize(Object data) {
        IdLabel idLabel = (IdLabel) data;
        throw new UnsupportedOperationException("No need for serialization");
    }
}
