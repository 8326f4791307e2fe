/*
 * Parses the icon customization response into a MemberResult holding an enable flag, a server
 * version and one Member per entry of "images". deserialize does not return null for bad input.
 * Any JSONException from parseCustomization is replaced by a disabled result with an empty version
 * and an empty list.
 */
package com.solmetro.launcher.json;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.solmetro.launcher.model.Member;
import com.solmetro.launcher.model.MemberResult;
import com.solmetro.launcher.net.response.Serializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IconCustomizationSerializer implements Serializer {

    private MemberResult parseCustomization(JSONObject root) throws JSONException {

        // getJSONObject throws when "IconCustomization" is absent, and that exception is turned
        // into the fallback result in deserialize.
        JSONObject iconCustomization = root.getJSONObject("IconCustomization");

        if (iconCustomization == null) {
            throw new JSONException("Invalid customization response format");
        }

        boolean isEnabled = iconCustomization.optBoolean("enable", false);
        String serverVersion = iconCustomization.optString("serverVersion", "");
        List<Member> iconList = Collections.emptyList();

        // "images" is optional, and without it the list stays the immutable empty list. An entry
        // that is not an object throws and discards the whole response, not just that icon.
        JSONArray icons = iconCustomization.optJSONArray("images");
        int iconArrayLength = 0;
        if (icons != null) {
            iconArrayLength = icons.length();
            ArrayList<Member> list = new ArrayList<Member>();
            for (int i = 0; i < iconArrayLength; ++i) {
                list.add(new Member(icons.getJSONObject(i)));
            }
            iconList = list;
        }

        return new MemberResult(isEnabled, serverVersion, iconList);
    }

    @Override
    public Object deserialize(String data) {
        MemberResult result;

        try {
            JSONObject root = new JSONObject(data);
            result = parseCustomization(root);
        } catch (JSONException e) {
            result = new MemberResult(false, "", Collections.EMPTY_LIST);
        }
        return result;
    }

    @Override
    public String serialize(Object data) {
        MemberResult config = (MemberResult) data;
        return null;
    }
}
