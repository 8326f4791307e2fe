/*
 * Stores a JSONObject in a FilePrefs delegate as a save task; only a successful put schedules the
 * file save.
 */
package com.solmetro.launcher.cache;

import org.json.JSONObject;

class PutJsonTask extends FilePrefs.SaveTask
{
    final FilePrefs prefs;
    final String key;
    final JSONObject object;

    PutJsonTask(FilePrefs prefs, String key, JSONObject object)
    {
        prefs.super();
        this.prefs = prefs;

        this.key = key;
        this.object = object;
    }

    @Override
    protected boolean write()
    {
        return prefs.delegate.putJsonObject(key, object);
    }
}
