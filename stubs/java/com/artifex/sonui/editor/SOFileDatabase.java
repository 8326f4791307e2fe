// Stand-in for the document engine's recent-file database (com.artifex.sonui.editor.SOFileDatabase):
// states stored as strings under their opened path, through the registered SOPersistentStorage.
package com.artifex.sonui.editor;

import android.content.Context;
import com.artifex.solib.FileUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

public class SOFileDatabase {
    public static class StateAndKey {
        public SOFileState state;
        public String key;
    }

    private static SOFileDatabase instance;
    private static Context appContext;
    private final Context context;

    private SOFileDatabase(Context context) { this.context = context; }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) instance = new SOFileDatabase(appContext);
    }

    public static SOFileDatabase getDatabase() { return instance; }

    private Object store() { return Utilities.getPreferencesObject(context, "fileDatabase"); }

    public SOFileState getValue(String key) {
        if (key == null) return null;
        String s = Utilities.getStringPreference(store(), key, null);
        return s == null || s.isEmpty() ? null : SOFileState.fromString(s, this);
    }

    void setValue(String key, SOFileState state) {
        Utilities.setStringPreference(store(), key, SOFileState.toString(state));
    }

    public void deleteEntry(String key) {
        Utilities.removePreference(store(), key);
    }

    public SOFileState stateForPath(String path, boolean isTemplate) {
        SOFileState s = getValue(path);
        if (s == null) {
            String internal = FileUtils.getTempPath(context) + File.separator + "internal" + File.separator
                    + UUID.randomUUID() + File.separator + new File(path).getName();
            s = new SOFileState(path, internal, isTemplate, this);
            if (!isTemplate) s.userPath = path; // a user's file is saved back where it was opened from
            s.persist();
        }
        return s;
    }

    public SOFileState stateForPath(String path, boolean isTemplate, boolean create) {
        return stateForPath(path, isTemplate);
    }

    public ArrayList<StateAndKey> getStatesAndKeys() {
        ArrayList<StateAndKey> list = new ArrayList<>();
        Map<String, ?> all = Utilities.getAllStringPreferences(store());
        if (all == null) return list;
        for (Map.Entry<String, ?> e : all.entrySet()) {
            StateAndKey sk = new StateAndKey();
            sk.key = e.getKey();
            sk.state = e.getValue() instanceof String ? SOFileState.fromString((String) e.getValue(), this) : null;
            list.add(sk);
        }
        return list;
    }

    public static String uniqueThumbFilePath() {
        Context c = appContext;
        String dir = c != null ? FileUtils.getTempPath(c) + File.separator + "thumbnails" : System.getProperty("java.io.tmpdir");
        FileUtils.d(dir);
        return dir + File.separator + "thumb_" + UUID.randomUUID() + ".png";
    }
}
