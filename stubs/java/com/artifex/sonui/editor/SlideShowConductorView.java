// Stand-in for the document engine's shape-effect overlay (com.artifex.sonui.editor.SlideShowConductorView):
// a view over the slide that covers it outside its clip path (so the clip reveals the slide).
package com.artifex.sonui.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.view.View;

public class SlideShowConductorView extends View {
    private Path clipPath;

    public SlideShowConductorView(Context context) { super(context); }

    public void setClipPath(Path path) { clipPath = path; }

    public Path getClipPath() { return clipPath; }

    @Override
    protected void onDraw(Canvas canvas) {
        if (clipPath == null) return;
        int s = canvas.save();
        canvas.clipOutPath(clipPath);
        canvas.drawColor(Color.BLACK);
        canvas.restoreToCount(s);
    }

}
