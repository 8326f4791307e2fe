/*
 * Turns the app-list response body into a WebAppsResponse and back. Each entry of "apps" is a JSON
 * string handled by the web-app serializer taken from the registry. parseAppList keeps only the
 * entries that parse and pass a type and flag check. serializeAppList writes the same "respBody"
 * layout and stores each app as its serialized string, so its output can be read again.
 */
package com.solmetro.launcher.json;

import java.util.ArrayList;
import java.util.List;

import com.solmetro.launcher.net.request.ContentType;
import com.solmetro.launcher.net.response.Serializer;
import com.solmetro.launcher.webapp.WebAppItem;
import com.solmetro.launcher.webapp.WebAppsResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple class for unmarshalling JSONArray of apps (webApps) into WebAppsResponse
 */

public class AppListSerializer implements Serializer {

    /**
     * Looked up once, when the instance is created, and shared by parsing and writing.
     */
    private final Serializer<WebAppItem> webAppSerializer = Serializer.SerializerRegistry.lookup(WebAppItem.class, ContentType.JSON);

    private WebAppsResponse parseAppList(JSONObject json) throws JSONException {
        JSONObject body = json.getJSONObject("respBody");
        JSONArray webAppsJson = body.getJSONArray("apps");
        // chKey is required, so a body without it fails the whole parse and deserializeAppList
        // returns null. unseenApps defaults to 0 and appStore to null.
        String chKey = body.getString("chKey");
        int unseenApps = body.optInt("unseenApps", 0);
        String appStore = body.optString("appStore", null);
        List<WebAppItem> webAppItemList = new ArrayList<WebAppItem>();

        for (int i = 0; i < webAppsJson.length(); i++) {
            String singleWebAppData = webAppsJson.getString(i);
            WebAppItem webAppItem = webAppSerializer.deserialize(singleWebAppData);
            // An app that comes back null from the web-app serializer is skipped rather than
            // aborting the list. Of the remaining apps, only those with type 0 and extra flags
            // equal to 1 are kept.
            if (webAppItem != null && webAppItem.getType() == 0 && webAppItem.getExtras().getExtraFlags() == 1) {
                webAppItemList.add(webAppItem);
            }
        }

        return new WebAppsResponse(appStore, chKey, webAppItemList, unseenApps);
    }

    public String serializeAppList(WebAppsResponse response) {
        JSONObject root = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            body.put("chKey", response.getChangeKey());
            body.put("appStore", response.getAppStoreType());
            List<WebAppItem> appList = response.getWebApps();
            JSONArray webAppsArray = new JSONArray();
            for (WebAppItem webApp : appList) {
                webAppsArray.put(webAppSerializer.serialize(webApp));
            }
            body.put("apps", webAppsArray);
            body.put("unseenApps", response.getUnseenAppsCount());
            root.put("respBody", body);
        } catch (JSONException e) {

        }
        return root.toString();
    }

    @Override
    public Object deserialize(String data) {
        return deserializeAppList(data);
    }

    @Override
    public String serialize(Object data) {
        return serializeAppList((WebAppsResponse) data);

    }

    public WebAppsResponse deserializeAppList(String data) {
        WebAppsResponse webAppsResponse = null;
        try {
            JSONObject root = new JSONObject(data);
            webAppsResponse = parseAppList(root);
        } catch (JSONException ignore) {
        }
        return webAppsResponse;
    }
}
