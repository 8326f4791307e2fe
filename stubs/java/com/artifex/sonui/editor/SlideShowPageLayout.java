// Stand-in for the document engine's slide layout (com.artifex.sonui.editor.SlideShowPageLayout):
// shows one slide (plain: its number and text) and draws only inside its clip path.
package com.artifex.sonui.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SlideShowPageLayout extends FrameLayout implements AnimatableView {
    private Path clipPath;
    final TextView text;
    int page = -1;

    public SlideShowPageLayout(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.BLACK);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void setPage(int page, String content) {
        this.page = page;
        text.setText((page + 1) + "\n\n" + content);
    }

    @Override
    public void setClipPath(Path path) { clipPath = path; }

    public Path getClipPath() { return clipPath; }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int s = AnimatableLayouts.clipStart(canvas, clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(s);
    }

    @Override
    public void draw(Canvas canvas) {
        int s = AnimatableLayouts.clipStart(canvas, clipPath);
        super.draw(canvas);
        canvas.restoreToCount(s);
    }
}
