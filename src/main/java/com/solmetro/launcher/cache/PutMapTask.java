/*
 * Puts a map into a FilePrefs delegate as a save task, scheduling the file save when putMap
 * succeeds.
 */
package com.solmetro.launcher.cache;

import java.util.Map;

class PutMapTask extends FilePrefs.SaveTask
{
    final FilePrefs prefs;

    final String key;
    final Map map;

    PutMapTask(FilePrefs prefs, String key, Map map)
    {
        prefs.super();
        this.prefs = prefs;

        this.key = key;
        this.map = map;
    }

    @Override
    protected boolean write()
    {
        return prefs.delegate.putMap(key, map);
    }
}
