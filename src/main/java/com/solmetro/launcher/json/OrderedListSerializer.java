/*
 * Converts a Thread to and from a JSON object: its id, its ordered items, its update time and its
 * sync marker. Items and the time are handled by the JSON serializers for Item and Date found in
 * the registry, so each item travels as its own JSON string inside "OrderedList". deserialize and
 * deserializeList behave alike and return null when the object or any required key is unusable.
 */
package com.solmetro.launcher.json;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.solmetro.launcher.model.Item;
import com.solmetro.launcher.model.Thread;
import com.solmetro.launcher.net.request.ContentType;
import com.solmetro.launcher.net.response.Serializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts ordered lists to and from JSON
 */
public class OrderedListSerializer implements Serializer {
    private final Serializer<Item> itemSerializer;

    private final Serializer<Date> dateSerializer;

    /**
     * Both delegates are looked up once, at construction, and reused by every call.
     */
    public OrderedListSerializer() {
        itemSerializer = Serializer.SerializerRegistry.lookup(Item.class, ContentType.JSON);
        dateSerializer = Serializer.SerializerRegistry.lookup(Date.class, ContentType.JSON);
    }

    @Override
    public Object deserialize(String data) {
        Thread thread = null;
        try {
            JSONObject json = new JSONObject(data);

            thread = parseList(json);
        } catch (JSONException e) {

        }

        return thread;
    }

    private Thread parseList(JSONObject json) throws JSONException {
        // "OrderedList", "id", "UpdateTime" and "SyncMarker" are all required. If any is missing,
        // the items already parsed are dropped and the caller gets null.
        JSONArray array = json.getJSONArray("OrderedList");
        List<Item> items = new ArrayList<Item>();

        String id = json.getString("id");
        for (int i = 0; i < array.length(); ++i) {
            String itemData = array.getString(i);
            Item item = itemSerializer.deserialize(itemData);
            // Entries the item serializer cannot read come back null and are left out, so one bad
            // entry shortens the list instead of failing it.
            if (null != item) {
                items.add(item);
            }
        }

        Date date = dateSerializer.deserialize(json.getString("UpdateTime"));
        String marker = json.getString("SyncMarker");
        return new Thread(id, items, date, marker);
    }

    @Override
    public String serialize(Object data) {
        return serializeList((Thread) data);
    }

    public String serializeList(Thread thread) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", thread.id);
            json.put("UpdateTime", dateSerializer.serialize(thread.date));
            // thread.syncMarker is written as "SyncMarker", and parseList passes that key back as the
            // fourth constructor argument, so the two must stay paired.
            json.put("SyncMarker", thread.syncMarker);
            JSONArray array = new JSONArray();
            for (Item item : thread.items) {
                // Each item is stored as a string, which is the form parseList reads back with
                // getString.
                array.put(itemSerializer.serialize(item));
            }
            json.put("OrderedList", array);
        } catch (JSONException e) {
        }

        return json.toString();
    }

    /**
     * Parses a list from a string, returning null if the JSON is malformed.
     */
    public Thread deserializeList(String data) {
        Thread result = null;
        try {
            JSONObject root = new JSONObject(data);
            result = parseList(root);
        } catch (JSONException e) {
        }

        return result;
    }

}
