/*
 * Finishes a plain save from SaveDocRunnable. On status 0 it records the runnable's path, clears
 * changes, reloads and refreshes the template flag; on status 1 it clears the user path.
 */
package com.artifex.sonui.editor;

import com.artifex.solib.SODocSaveListener;

class SaveDocListener implements SODocSaveListener {

    SaveDocListener(SaveDocRunnable runnable) {
        this.runnable = runnable;
    }

    final SaveDocRunnable runnable;

    @Override
    public void onComplete(final int status, final int err) {
        if (status == 0) {
            NUIDocView.updateFileName(runnable.docView, runnable.path);
            runnable.docView.mFileState.setUserPath(runnable.path);
            runnable.docView.mFileState.setHasChanges(false);
            runnable.docView.onSelectionChanged();
            runnable.docView.reloadFile();
            runnable.docView.mIsTemplate = runnable.docView.mFileState.isTemplate();
        } else if (status == 1) {
            runnable.docView.mFileState.setUserPath(null);
        }

        // Called for every status without a null check, so SaveDocRunnable must be given a
        // non-null listener.
        runnable.listener.onComplete(status, err);
    }


}
