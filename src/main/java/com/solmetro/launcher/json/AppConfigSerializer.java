/*
 * Reads a JSON object text into a ContactBatch built from the whole root object, and any
 * JSONException, whether from the text or from building the batch, yields null. serialize does not
 * produce text and throws for any argument.
 */
package com.solmetro.launcher.json;

import com.solmetro.launcher.model.ContactBatch;
import com.solmetro.launcher.net.response.Serializer;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigSerializer implements Serializer {
    @Override
    public Object deserialize(String data) {
        ContactBatch contactBatch = null;
        try {
            JSONObject rootObject = new JSONObject(data);
            contactBatch = new ContactBatch(rootObject);


        } catch (JSONException e) {

        }
        return contactBatch;
    }

    @Override
    public String serialize(Object data) {
        ContactBatch appConfig = (ContactBatch) data;
        throw new UnsupportedOperationException("No need for serialization");
    }
}
