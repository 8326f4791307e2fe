/*
 * On success, enters the given folder: it is pushed onto the activity's breadcrumbs, made the
 * current folder, and a refresh is posted. The opening flag is cleared whether or not the step
 * succeeded.
 */
package com.artifex.sonui;

class FileAddedCallback implements AppFile.CompletionCallback
{
    final ExplorerActivity activity;
    final AppFile file;

    FileAddedCallback(ExplorerActivity activity, AppFile file)
    {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onComplete(boolean ok)
    {
        if (ok)
        {
            activity.breadcrumbs.add(file);
            ExplorerActivity.currentFolder = file;
            activity.handler.post(activity.refreshTask);
        }
        activity.opening = false;
    }
}
