/*
 * Starts a save-as, offering the current file name as the default, and hands the document and a
 * SaveAsListener to mSaveHandlers.
 */
package com.artifex.sonui.editor;

import java.io.File;

class SaveAsRunnable implements Runnable {

    SaveAsRunnable(NUIDocView docView, SOSaveAsComplete listener, boolean finish) {
        this.docView = docView;
        this.listener = listener;
        this.finish = finish;
    }

    final NUIDocView docView;
    final SOSaveAsComplete listener;
    final boolean finish;

    @Override
    public void run() {
        String path;
        // An UnsupportedOperationException anywhere in this block is swallowed, so the save-as
        // just does not start and no listener is called.
        try {
            String savedUserPath = docView.mFileState.getUserPath();
            // offer the current file name as the default for the new name
            File tempFile;
            // The user path is preferred over the opened path; a user path of "/docs/report.docx"
            // offers "report.docx".
            if (savedUserPath == null) {
                path = docView.mFileState.getOpenedPath();
            } else {
                path = savedUserPath;
            }
            tempFile = new File(path);
            String openedName = tempFile.getName();

            docView.mSaveHandlers.saveAsHandler(
                    openedName,
                    docView.mSession.getDoc(),
                    new SaveAsListener(this)
            );

        } catch (UnsupportedOperationException e) {
            // do nothing;
        }
    }

}
