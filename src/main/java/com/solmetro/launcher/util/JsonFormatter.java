/*
 * Renders org.json arrays and objects as indented text. Array elements that start with "sip" or
 * look like email addresses are passed through LauncherLog.describe before quoting. In objects,
 * keys starting with "sip:" or shaped like email are passed through describe, and so are scalar
 * values under listed or email-shaped keys. format starts at level 0, and recursion alternates
 * between formatArray/formatObject for containers and formatValue/formatEntry for each element.
 * Every nesting level adds two spaces of indent, and containers with zero or one element stay on
 * one line.
 */
package com.solmetro.launcher.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonFormatter {

    static final String[] sensitiveKeys = new String[]{
            "X-Good-GD-AuthToken",
            "X-Good-GNP-Token",
            "token",
            "id",
            "message", "sipaddress", "Account", "SearchKey", "icon", "Contacts", "presence", "secondarypresence",
            "userid",
            "Photo",
            "iconChKey", "chKey", "lastModifiedTime", "senderId", "marker", "image",
            "DisplayName", "GivenName", "Surname", "WeddingAnniversary", "SyncMarker",
            "URL", "uri"
    };
    /**
     * The set is built on first use in formatEntry. It holds each sensitiveKeys entry plus its
     * US-locale lowercase form, so both "Photo" and "photo" are present. It is matched against the
     * trimmed key as written.
     */
    private static Set<String> lowercaseSensitiveKeys;

    private static String formatValue(Object rawValue, int level) throws JSONException {
        String result;
        if (rawValue instanceof JSONObject) {
            result = formatObject((JSONObject) rawValue, level);
        } else if (rawValue instanceof JSONArray) {
            result = formatArray((JSONArray) rawValue, level);
        } else {
            // Numbers, booleans and other scalars are turned into strings and always quoted, so 5
            // renders as "5".
            String value = rawValue instanceof String ? (String) rawValue : rawValue.toString();
            // Array elements have no key, so only their own content decides. Any text starting
            // with "sip" qualifies here, not only "sip:".
            if (value.startsWith("sip") || CommUtils.isEmailAddress(value)) {
                value = LauncherLog.describe(value);
            }
            result = JSONObject.quote(value);
        }
        return result;
    }

    private static String formatEntry(String key, Object rawValue, int level) throws JSONException {
        String result;
        boolean isEmail = CommUtils.isEmailAddress(key);
        // The key's rendering does not depend on the value type, so a container value still gets a
        // described key.
        String logKey = key.startsWith("sip:") || isEmail ? LauncherLog.describe(key) : key;
        if (rawValue instanceof JSONObject) {
            result = formatObject((JSONObject) rawValue, level);
        } else if (rawValue instanceof JSONArray) {
            result = formatArray((JSONArray) rawValue, level);
        } else {
            String trimmedKey = key.trim();
            if (lowercaseSensitiveKeys == null) {
                lowercaseSensitiveKeys = new HashSet<>();
                for (String sensitiveKey : sensitiveKeys) {
                    lowercaseSensitiveKeys.add(sensitiveKey);
                    lowercaseSensitiveKeys.add(sensitiveKey.toLowerCase(Locale.US));
                }
            }
            // An email-shaped key marks its scalar value as sensitive even when the key is not in
            // the list.
            boolean isSensitive = lowercaseSensitiveKeys.contains(trimmedKey) || isEmail;
            String text = rawValue.toString();
            if (isSensitive) {
                text = LauncherLog.describe(text);
            }
            result = JSONObject.quote(text);
        }
        // The output is the quoted key, a colon, then the value, with no space between them.
        return new StringBuilder().append(JSONObject.quote(logKey)).append(":").append(result).toString();
    }

    public static String format(JSONArray jsonArray) {
        String result = null;
        try {
            result = formatArray(jsonArray, 0);
        } catch (JSONException e) {
            // ignore
        }
        return result;
    }

    private static String formatArray(JSONArray jsonArray, int level) throws JSONException {
        if (jsonArray == null) {
            return null;
        }
        if (jsonArray.length() == 0) {
            return "[]";
        }
        // A single element stays inline at the caller's level, so [1] renders as ["1"].
        if (jsonArray.length() == 1) {
            return "[" + formatValue(jsonArray.get(0), level) + "]";
        }

        List<String> list = new ArrayList<String>(jsonArray.length());
        for (int i = 0, count = jsonArray.length(); i < count; i++) {
            list.add(formatValue(jsonArray.get(i), level + 1));
        }
        // new String(new char[n]) gives n NUL characters, and each one becomes two spaces. At
        // level 0, elements are indented two spaces and the closing bracket sits at column zero.
        String leftBrace = new String(new char[level + 1]).replace("\0", "  ");
        String rightBrace = new String(new char[level]).replace("\0", "  ");
        return "[\n" + leftBrace + TextUtils.join(",\n" + leftBrace, list) + "\n" + rightBrace + "]";
    }

    /**
     * Returns null for null input. The level only sets the indent of the lines and the closing
     * brace; nested entries get level + 1.
     */
    public static String formatObject(JSONObject jsonObject, int level) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        if (jsonObject.length() == 0) {
            return "{}";
        }
        if (jsonObject.length() == 1) {
            // Exactly one key exists here, so next() always has an element.
            String key = jsonObject.keys().next();
            Object value = jsonObject.get(key);
            return "{" + formatEntry(key, value, level) + "}";
        }
        List<String> list = new ArrayList<String>(jsonObject.length());
        for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = jsonObject.get(key);
            list.add(formatEntry(key, value, level + 1));
        }

        String rightBrace = new String(new char[level]).replace("\0", "  ");
        String leftBrace = new String(new char[level + 1]).replace("\0", "  ");
        return "{\n" + leftBrace + TextUtils.join(",\n" + leftBrace, list) + "\n" + rightBrace + "}";
    }
}
