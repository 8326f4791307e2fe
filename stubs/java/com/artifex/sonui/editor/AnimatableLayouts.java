// Stand-in helper of the document engine's slide views: draws a view clipped to its path.
package com.artifex.sonui.editor;

import android.graphics.Canvas;
import android.graphics.Path;

final class AnimatableLayouts {
    private AnimatableLayouts() {}

    static int clipStart(Canvas canvas, Path clip) {
        int save = canvas.save();
        if (clip != null) canvas.clipPath(clip);
        return save;
    }
}
