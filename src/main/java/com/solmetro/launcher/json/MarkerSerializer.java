/*
 * Reads marker and flag settings into an unnamed Config and writes one back. The input may be an
 * array of group objects or a single group. parseMarkers files each group either as an
 * id-to-marker entry or as on/off flags, and the flags go into one map shared by all groups.
 */
package com.solmetro.launcher.json;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.solmetro.launcher.model.Config;
import com.solmetro.launcher.net.response.Serializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple class for unmarshalling JSON data into Map<String, Boolean> marker/flag pairs
 */
public class MarkerSerializer implements Serializer {

    private void parseMarkers(JSONObject group, Map<String, Boolean> values, Map<String, String> markers) throws JSONException {

        // Removing "id" keeps it out of the key loop below, so it never becomes a flag. This
        // changes the caller's JSONObject.
        String id = (String) group.remove("id");

        if (group.has("marker")) {
            String marker = group.getString("marker");

            markers.put(id, marker);
        } else {
            Boolean value;

            for (Iterator<String> i = group.keys(); i.hasNext(); ) {
                String tag = i.next();
                // Only the value 1 counts as on; 0, 2, a missing value or a non-numeric value all
                // give false.
                int intValue = group.optInt(tag, 0);
                value = intValue == 1;

                tag = tag.replaceFirst(".action.", "."); //turn '<category>.action.<tag_name>' into '<category>.<tag_name>'

                // Flags from every group share one map, so a tag repeated in a later group
                // overwrites the earlier one.
                values.put(tag, value);
            }
        }
    }

    @Override
    public Object deserialize(String data) {
        Config config;
        try {
            JSONArray list = new JSONArray(data);

            Map<String, Boolean> values = new HashMap<String, Boolean>();
            Map<String, String> markers = new HashMap<String, String>();

            int count = list.length();
            for (int i = 0; i < count; ++i) {
                try {
                    // An element that is not an object is logged and skipped instead of failing
                    // the whole list.
                    parseMarkers(list.getJSONObject(i), values, markers);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            config = new Config(null, values, markers);
        } catch (JSONException e) {
            // Reached when the text is not a JSON array. It is retried as a single group, and only
            // text that is not an object either falls back to Config.EMPTY.
            try {
                JSONObject root = new JSONObject(data);

                Map<String, Boolean> values = new HashMap<String, Boolean>();
                Map<String, String> markers = new HashMap<String, String>();

                try {
                    parseMarkers(root, values, markers);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                config = new Config(null, values, markers);
            } catch (JSONException ex) {
                config = Config.EMPTY;
            }
        }

        return config;
    }

    @Override
    public String serialize(Object data) {
        Config config = (Config) data;

        JSONObject root = null;
        if (config.getName() == null) {
            // With no name, only the first entry of getValues() is written, as one id/marker
            // object. An empty map makes next() throw NoSuchElementException.
            Map.Entry<String, String> marker = config.getValues().entrySet().iterator().next();

            root = new JSONObject();
            try {
                root.put("id", marker.getKey());
                root.put("marker", marker.getValue());
            } catch (JSONException e) {
            }
        } else {
            root = new JSONObject();
            try {
                root.put("id", config.getName());

                for (Map.Entry<String, Boolean> flag : config.getFlags().entrySet()) {
                    String key = flag.getKey();
                    // Reverses the parse rewrite at the last dot, so flag "media.play" becomes key
                    // "media.action.play" with value 1 or 0. A key with no dot makes substring
                    // throw.
                    root.put(key.substring(0, key.lastIndexOf('.')) + ".action." + key.substring(key.lastIndexOf('.') + 1), flag.getValue() ? 1 : 0);
                }

            } catch (JSONException e) {
            }
        }

        return root.toString();
    }
}
