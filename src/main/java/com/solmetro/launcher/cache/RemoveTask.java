/*
 * Removes a key from a FilePrefs delegate as a save task, then schedules the file save.
 */
package com.solmetro.launcher.cache;

class RemoveTask extends FilePrefs.SaveTask
{

    final FilePrefs prefs;
    final String key;

    RemoveTask(FilePrefs prefs, String key)
    {
        prefs.super();
        this.prefs = prefs;

        this.key = key;
    }

    @Override
    protected boolean write()
    {
        return prefs.delegate.remove(key);
    }
}
