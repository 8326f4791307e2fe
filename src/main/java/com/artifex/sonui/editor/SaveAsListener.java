/*
 * Receives the result of a save-as started by SaveAsRunnable, updates the doc view, then passes
 * the result to the runnable's own listener if one was given. On status 0 it records the new path
 * and, unless the view finished during prefinish, clears changes, reloads and refreshes the
 * template flag; on status 1 it clears the user path.
 */
package com.artifex.sonui.editor;

class SaveAsListener implements SOSaveAsComplete {

    SaveAsListener(SaveAsRunnable runnable) {
        this.runnable = runnable;
    }

    final SaveAsRunnable runnable;

    @Override
    public void onComplete(final int status, final String path) {
        if (status == 0) {
            NUIDocView.updateFileName(runnable.docView, path);
            runnable.docView.mFileState.setUserPath(path);
            if (runnable.finish) {
                runnable.docView.prefinish();
            }
            // Checked after prefinish: if the view has finished, this returns early and the outer
            // listener never hears the result.
            if (runnable.docView.mFinished)
                return;
            runnable.docView.mFileState.setHasChanges(false);
            runnable.docView.onSelectionChanged();
            runnable.docView.reloadFile();
            runnable.docView.mIsTemplate = runnable.docView.mFileState.isTemplate();
        } else if (status == 1) {
            runnable.docView.mFileState.setUserPath(null);
        }

        if (runnable.listener != null)
            runnable.listener.onComplete(status, path);
    }

    @Override
    public boolean onFilenameSelected(String path) {
        // With no outer listener, every chosen file name is accepted.
        if (runnable.listener != null)
            return runnable.listener.onFilenameSelected(path);
        else
            return true;
    }

}
