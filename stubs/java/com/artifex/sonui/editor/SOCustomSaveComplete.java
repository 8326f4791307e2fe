// Stand-in for the document engine's custom-save callback (com.artifex.sonui.editor.SOCustomSaveComplete).
package com.artifex.sonui.editor;

public interface SOCustomSaveComplete {
    void onComplete(int result, String path, boolean pendingResponse);
}
