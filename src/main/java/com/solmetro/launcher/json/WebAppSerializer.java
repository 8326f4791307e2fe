/*
 * Parses one web app JSON object into a WebAppItem and writes it back. Besides the top-level type,
 * name, id and icon change key, the "extra" field holds a nested JSON object whose launch settings
 * become a WebAppExtras. deserialize logs and returns null on any JSONException, so a bad app
 * yields null rather than an exception.
 */
package com.solmetro.launcher.json;

import com.solmetro.launcher.net.response.Serializer;
import com.solmetro.launcher.util.LauncherLog;
import com.solmetro.launcher.webapp.WebAppExtras;
import com.solmetro.launcher.webapp.WebAppItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple class for unmarshalling WebApp information into WebAppItem object
 */
public class WebAppSerializer implements Serializer {
    private WebAppItem parseWebApp(JSONObject webAppJson) throws JSONException {

        // All five top-level fields are required, and a missing one throws out to deserialize,
        // which then returns null.
        int type = webAppJson.getInt("type");
        String name = webAppJson.getString("name");
        String id = webAppJson.getString("id");
        String iconKey = webAppJson.getString("iconChKey");
        String extra = webAppJson.getString("extra");

        // "extra" is read as text and parsed on its own, so it must itself be valid JSON.
        JSONObject extrasJson = new JSONObject(extra);
        String url;
        String appToLaunch = null;
        // "URL" wins over "appToLaunch": when a URL is present, appToLaunch stays null even if the
        // extras contain one. An entry with neither key is logged and rejected by rethrowing.
        try {
            url = extrasJson.getString("URL");
        } catch (JSONException e) {
            url = null;
            //url is missing, so try to get app to launch...
            try {
                appToLaunch = extrasJson.getString("appToLaunch");
            } catch (JSONException e1) {
                LauncherLog.errorWithTag(WebAppSerializer.class, "LAUNCHER_LIB", "Neither url nor appToLaunch fields are found for this shortcut, ignore...");
                throw e1;
            }
        }

        int launchWithGA = 0;
        // launchWithGA is read only for URL entries and defaults to 0. getString also accepts a
        // number, so 1 and "1" both parse to 1.
        if (appToLaunch == null) {
            String launchWithGAString;
            try {
                launchWithGAString = extrasJson.getString("launchWithGA");
                launchWithGA = Integer.parseInt(launchWithGAString);
            } catch (JSONException e) {
                LauncherLog.infoWithTag(WebAppSerializer.class, "LAUNCHER_LIB", "launchWithGA is not specified, defaulting to open in native browser");
            }
        }

        // showInLauncher is read for both kinds of entry and defaults to 0. For example,
        // {"appToLaunch":"pkg","showInLauncher":1} gives url null, launchWithGA 0 and
        // showInLauncher 1.
        int showInLauncher = 0;
        String showInLauncherString;
        try {
            showInLauncherString = extrasJson.getString("showInLauncher");
            showInLauncher = Integer.parseInt(showInLauncherString);
        } catch (JSONException e) {
            LauncherLog.infoWithTag(WebAppSerializer.class, "LAUNCHER_LIB", "showinLauncher is not specified, defaulting not to show in launcher");
        }

        WebAppExtras extras = new WebAppExtras(url, launchWithGA, appToLaunch, showInLauncher);
        return new WebAppItem(type, id, name, iconKey, extras);
    }

    @Override
    public Object deserialize(String data) {
        WebAppItem webApp = null;
        try {
            JSONObject webAppJson = new JSONObject(data);
            webApp = parseWebApp(webAppJson);

        } catch (JSONException e) {
            LauncherLog.infoWithTag(WebAppSerializer.class, "LAUNCHER_LIB", "Failed to extract webapp. is json wrong?");
        }
        return webApp;
    }

    @Override
    public String serialize(Object data) {
        WebAppItem webAppItem = (WebAppItem) data;
        JSONObject root = new JSONObject();
        try {
            root.put("type", webAppItem.getType());
            root.put("name", webAppItem.getName());
            root.put("id", webAppItem.getId());
            root.put("iconChKey", webAppItem.getIconChangeKey());
            WebAppExtras extras = webAppItem.getExtras();
            JSONObject extraRoot = new JSONObject();

            // Extras are written as a nested object with all four keys. A failure here still lets
            // the top-level fields and a partial extras object through.
            try {
                extraRoot.put("URL", extras.getUrl());
                extraRoot.put("showInLauncher", extras.getExtraFlags());
                extraRoot.put("appToLaunch", extras.getAppToLaunch());
                extraRoot.put("launchWithGA", extras.getLaunchMode());
            } catch (JSONException e) {
            }

            root.put("extra", extraRoot);
        } catch (JSONException e) {

        }

        return root.toString();
    }
}
