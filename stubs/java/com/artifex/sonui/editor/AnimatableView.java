// Stand-in for the document engine's clippable slide view interface (com.artifex.sonui.editor.AnimatableView).
package com.artifex.sonui.editor;

import android.graphics.Path;

public interface AnimatableView {
    void setClipPath(Path path);
    int getMeasuredWidth();
    int getMeasuredHeight();
    void invalidate();
    void postInvalidate();
}
