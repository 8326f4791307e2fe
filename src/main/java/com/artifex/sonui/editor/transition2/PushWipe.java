/*
 * Clips the view to a rectangle that grows from one edge as progress rises, then posts a redraw.
 */
package com.artifex.sonui.editor.transition2;

import android.graphics.Path;

import com.artifex.sonui.editor.SlideShowConductorView;

public class PushWipe extends WipeTransition
{

    public PushWipe(int duration, boolean out, int direction, SlideShowConductorView view)
    {
        super(duration, out, direction, view);
        // Defaults to the top edge; applyProgress also handles 2 (right), 4 (bottom) and 8 (left),
        // and any other value adds no strip.
        type = 1;
    }

    @Override
    protected void applyProgress(float progress)
    {
        int wipeHeight = (int)(height * progress);
        int wipeWidth = (int)(width * progress);

        Path viewPath = new Path();
        // A counter-clockwise full-view rectangle makes the clockwise strip below a hole under the
        // non-zero fill rule, so direction 1 clips to everything outside the strip.
        if ( direction == 1 )
            viewPath.addRect(0, 0, width, height, Path.Direction.CCW);

        // type selects the edge the wipe grows from
        switch ( type ) {

        case 1:
            viewPath.addRect(0, 0, width, wipeHeight, Path.Direction.CW);
            break;

        case 2:
            viewPath.addRect(width - wipeWidth, 0, width, height, Path.Direction.CW);
            break;

        case 4:
            viewPath.addRect(0, height - wipeHeight, width, height, Path.Direction.CW);
            break;

        case 8:
            viewPath.addRect(0, 0, wipeWidth, height, Path.Direction.CW);
            break;
        }

        if ( view != null ) {
            view.setClipPath(viewPath);
            view.postInvalidate();
        }

    }

}
