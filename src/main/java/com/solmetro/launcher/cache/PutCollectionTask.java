/*
 * Puts a collection into a FilePrefs delegate as a save task, so a successful putList also
 * schedules the delayed file save.
 */
package com.solmetro.launcher.cache;

import java.util.Collection;

class PutCollectionTask extends FilePrefs.SaveTask
{
    final FilePrefs prefs;

    final String key;
    final Collection collection;

    PutCollectionTask(FilePrefs prefs, String key, Collection collection)
    {
        prefs.super();
        this.prefs = prefs;

        this.key = key;
        this.collection = collection;
    }

    @Override
    protected boolean write()
    {
        return prefs.delegate.putList(key, collection);
    }
}
