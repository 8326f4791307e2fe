/*
 * Converts a launcher item tree to and from JSON. deserialize parses the root object, and
 * parseItem recurses through each group's "OrderedList", so a JSONException at any node discards
 * the whole tree and yields null. serialize walks the tree the same way through toJsonObject,
 * writing each node's type, app id and both flags as 1 or 0, and nesting children only when a node
 * has some.
 */
package com.solmetro.launcher.json;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.solmetro.launcher.model.Item;
import com.solmetro.launcher.net.response.Serializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple class for converting json into launcher items
 */
public class AppItemSerializer implements Serializer {

    private Item parseItem(JSONObject node) throws JSONException {
        Item item;
        // "Type" must exactly match an ItemType constant, and the value decides which of the two
        // shapes below is read.
        Item.ItemType type = Item.ItemType.valueOf(node.getString("Type"));
        if (type == Item.ItemType.Group) {
            // Item keeps no name and toJsonObject writes none, so a missing "Name" reads as null.
            String name = node.optString("Name", null);
            List<Item> children = new ArrayList<Item>();

            // A group with no "OrderedList" is kept with an empty child list rather than rejected.
            // toJsonObject likewise leaves the key out for childless items, so an empty group
            // round-trips.
            if (node.has("OrderedList")) {
                JSONArray list = node.getJSONArray("OrderedList");

                for (int i = 0; i < list.length(); ++i) {
                    JSONObject child = list.getJSONObject(i);
                    children.add(parseItem(child));
                }
            }

            item = new Item(Item.ItemType.Group, name, false, null, children);
            //groups have a name but no app id
        } else {
            // ISASection is required because getInt throws when it is absent, while IS_FAVORITE is
            // optional and reads as 0. So {"Type":"Application","ISASection":1,"App ID":"x"} gives
            // sectioned true and selected false.
            Boolean sectioned = node.getInt("ISASection") == 1;
            Boolean selected = node.optInt("IS_FAVORITE") == 1;
            String appID = node.getString("App ID");
            item = new Item(Item.ItemType.Application, null, sectioned, appID, Collections.<Item>emptyList(), selected); //apps have app id, but no name
        }
        return item;
    }

    @Override
    public Object deserialize(String data) {
        Item result = null;
        try {
            JSONObject root = new JSONObject(data);
            result = parseItem(root);
        } catch (JSONException e) {
        }

        return result;
    }

    @Override
    public String serialize(Object data) {
        Item item = (Item) data;
        JSONObject root = toJsonObject(item);

        return root.toString();
    }

    private JSONObject toJsonObject(Item item) {
        JSONObject root = new JSONObject();

        try {
            root.put("Type", item.kind.toString());
            root.put("App ID", item.key);
            root.put("ISASection", item.pinned ? 1 : 0);
            root.put("IS_FAVORITE", item.selected ? 1 : 0);

            if (item.children.size() > 0) {
                JSONArray list = new JSONArray();

                for (Item child : item.children) {
                    JSONObject jsonChild = toJsonObject(child);
                    list.put(jsonChild);
                }

                root.put("OrderedList", list);
            }

        } catch (JSONException e) {
        }

        return root;
    }
}
