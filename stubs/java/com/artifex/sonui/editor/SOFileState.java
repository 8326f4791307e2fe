// Stand-in for the document engine's per-document state (com.artifex.sonui.editor.SOFileState):
// opened path (the source), internal path (the working copy), user path (where it was saved),
// foreign data, changes, last access and thumbnail; stored in SOFileDatabase under the opened path.
package com.artifex.sonui.editor;

import android.content.Context;
import com.artifex.solib.FileUtils;
import java.io.File;
import org.json.JSONException;
import org.json.JSONObject;

public class SOFileState {
    public static boolean mDontAutoOpen = false;

    String openedPath, internalPath, userPath, foreignData, thumbnail;
    boolean hasChanges, template;
    long lastAccess;
    SOFileDatabase database;

    SOFileState(String openedPath, String internalPath, boolean template, SOFileDatabase database) {
        this.openedPath = openedPath;
        this.internalPath = internalPath;
        this.template = template;
        this.database = database;
        this.lastAccess = System.currentTimeMillis();
    }

    public SOFileState(SOFileState o) {
        openedPath = o.openedPath; internalPath = o.internalPath; userPath = o.userPath; foreignData = o.foreignData;
        thumbnail = o.thumbnail; hasChanges = o.hasChanges; template = o.template; lastAccess = o.lastAccess;
        database = null;
    }

    void persist() {
        if (database != null && openedPath != null) database.setValue(openedPath, this);
    }

    public String getInternalPath() { return internalPath; }
    public String getOpenedPath() { return openedPath; }
    public void setOpenedPath(String p) {
        if (database != null && openedPath != null && !openedPath.equals(p)) database.deleteEntry(openedPath);
        openedPath = p;
        persist();
    }
    public String getUserPath() { return userPath; }
    public void setUserPath(String p) { userPath = p; persist(); }
    public String getForeignData() { return foreignData; }
    public void setForeignData(String d) { foreignData = d; persist(); }
    public void setHasChanges(boolean c) { hasChanges = c; persist(); }
    public boolean hasChanges() { return hasChanges; }
    public boolean isTemplate() { return template; }
    public void updateAccess() { lastAccess = System.currentTimeMillis(); persist(); }
    public long getLastAccess() { return lastAccess; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String t) { thumbnail = t; persist(); }
    public void deleteThumbnailFile() {
        if (thumbnail != null) FileUtils.deleteFile(thumbnail);
    }

    /** copies the opened file to the working copy, unless the working copy holds unsaved changes */
    public void openFile(boolean isTemplate) {
        template = isTemplate;
        if (!internalPath.equals(openedPath) && (!hasChanges || !FileUtils.fileExists(internalPath)))
            FileUtils.copyFile(openedPath, internalPath, true);
        updateAccess();
    }

    /** removes the working copy when it holds no changes */
    public void closeFile() {
        if (!hasChanges && !internalPath.equals(openedPath)) FileUtils.deleteFile(internalPath);
    }

    // ---- auto-open state, kept in the preferences

    private static final String AUTO_OPEN = "autoOpen";

    public static SOFileState getAutoOpen(Context context) {
        Object store = Utilities.getPreferencesObject(context, "fileStatePrefs");
        String s = Utilities.getStringPreference(store, AUTO_OPEN, null);
        return s == null || s.isEmpty() ? null : fromString(s, SOFileDatabase.getDatabase());
    }

    public static void clearAutoOpen(Context context) {
        Utilities.removePreference(Utilities.getPreferencesObject(context, "fileStatePrefs"), AUTO_OPEN);
    }

    public static void setAutoOpen(Context context, SOFileState state) {
        Utilities.setStringPreference(Utilities.getPreferencesObject(context, "fileStatePrefs"), AUTO_OPEN, toString(state));
    }

    public static String toString(SOFileState s) {
        if (s == null) return null;
        try {
            return new JSONObject().put("opened", s.openedPath).put("internal", s.internalPath).put("user", s.userPath)
                    .put("foreign", s.foreignData).put("thumb", s.thumbnail).put("changes", s.hasChanges)
                    .put("template", s.template).put("access", s.lastAccess).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static SOFileState fromString(String str, SOFileDatabase db) {
        if (str == null || str.isEmpty()) return null;
        try {
            JSONObject o = new JSONObject(str);
            SOFileState s = new SOFileState(o.optString("opened", null), o.optString("internal", null),
                    o.optBoolean("template"), null);
            s.userPath = o.has("user") ? o.getString("user") : null;
            s.foreignData = o.has("foreign") ? o.getString("foreign") : null;
            s.thumbnail = o.has("thumb") ? o.getString("thumb") : null;
            s.hasChanges = o.optBoolean("changes");
            s.lastAccess = o.optLong("access");
            s.database = db;
            return s;
        } catch (JSONException e) {
            return null;
        }
    }

    static String leaf(String path) { return new File(path).getName(); }
}
