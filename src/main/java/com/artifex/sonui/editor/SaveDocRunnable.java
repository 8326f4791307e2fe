package com.artifex.sonui.editor;

import com.artifex.solib.SODocSaveListener;

// Saves the document to the given path and reports the result to the listener.
class SaveDocRunnable implements Runnable {

    SaveDocRunnable(NUIDocView docView, String path, SODocSaveListener listener)
    {
        this.docView = docView;
        this.path = path;
        this.listener = listener;
    }

    final NUIDocView docView;
    final String path;
    final SODocSaveListener listener;

    @Override
    public void run() {
        // The listener gets this runnable so it can reach the view, the path and the caller's
        // listener when the save finishes.
        docView.getDoc().saveTo(path,
                new SaveDocListener(this)
        );
    }
}
