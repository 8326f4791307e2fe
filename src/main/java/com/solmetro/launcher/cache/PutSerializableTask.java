/*
 * Stores a Serializable value in a FilePrefs delegate through putObject as a save task, so success
 * schedules the file save.
 */
package com.solmetro.launcher.cache;

import java.io.Serializable;

class PutSerializableTask extends FilePrefs.SaveTask
{
    final FilePrefs prefs;

    final String key;
    final Serializable value;

    PutSerializableTask(FilePrefs prefs, String key, Serializable value)
    {
        prefs.super();
        this.prefs = prefs;

        this.key = key;
        this.value = value;
    }

    @Override
    protected boolean write()
    {
        return prefs.delegate.putObject(key, value);
    }
}
