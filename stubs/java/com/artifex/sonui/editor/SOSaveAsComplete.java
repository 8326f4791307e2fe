// Stand-in for the document engine's save-as callback (com.artifex.sonui.editor.SOSaveAsComplete):
// status 0 = ok, 1 = failed, 2 = cancelled.
package com.artifex.sonui.editor;

public interface SOSaveAsComplete {
    void onComplete(int status, String path);
    boolean onFilenameSelected(String path);
}
