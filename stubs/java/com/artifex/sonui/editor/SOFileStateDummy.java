// Stand-in for the document engine's state used when file state is off
// (com.artifex.sonui.editor.SOFileStateDummy): internal = opened = path, no copy, not stored.
package com.artifex.sonui.editor;

public class SOFileStateDummy extends SOFileState {
    public SOFileStateDummy(String path) {
        super(path, path, false, null);
    }

    @Override
    public void openFile(boolean isTemplate) {
        template = isTemplate;
    }
}
