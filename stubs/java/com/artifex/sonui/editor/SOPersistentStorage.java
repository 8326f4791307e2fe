// Stand-in for the document engine's preference storage hook (com.artifex.sonui.editor.SOPersistentStorage).
package com.artifex.sonui.editor;

import android.content.Context;
import java.util.Map;

public interface SOPersistentStorage {
    Object getStorageObject(Context context, String name);
    Map<String, ?> getAllStringPreferences(Object store);
    String getStringPreference(Object store, String key, String dflt);
    void setStringPreference(Object store, String key, String value);
    void removePreference(Object store, String key);
}
