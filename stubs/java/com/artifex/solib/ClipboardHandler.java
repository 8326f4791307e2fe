// Stand-in for the document engine's clipboard hook (com.artifex.solib.ClipboardHandler).
package com.artifex.solib;

import android.app.Activity;

public interface ClipboardHandler {
    boolean hasClipText();
    String getClipText();
    void attach(Activity activity);
    void setClipText(String text);
    void detach();
}
