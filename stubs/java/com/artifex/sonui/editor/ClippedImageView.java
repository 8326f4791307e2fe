// Stand-in for the document engine's slide snapshot view (com.artifex.sonui.editor.ClippedImageView).
package com.artifex.sonui.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.widget.ImageView;

public class ClippedImageView extends ImageView implements AnimatableView {
    private Path clipPath;

    public ClippedImageView(Context context) { super(context); }

    @Override
    public void setClipPath(Path path) { clipPath = path; }

    @Override
    public void draw(Canvas canvas) {
        int s = AnimatableLayouts.clipStart(canvas, clipPath);
        super.draw(canvas);
        canvas.restoreToCount(s);
    }
}
