/*
 * Clips the view to a right triangle anchored at one corner, whose legs grow to twice the view's
 * width and height so the hypotenuse sweeps diagonally across the view, then posts a redraw.
 */
package com.artifex.sonui.editor.transition2;

import android.graphics.Path;

import com.artifex.sonui.editor.SlideShowConductorView;

public class WedgeWipe extends WipeTransition
{

    public WedgeWipe(int duration, boolean out, int direction, SlideShowConductorView view)
    {
        super(duration, out, direction, view);
        // Defaults to the bottom-left corner; 6 is top-left, 9 bottom-right and 12 top-right, and
        // any other value leaves the path empty.
        type = 3;
    }

    @Override
    protected void applyProgress(float progress)
    {

        Path viewPath = new Path();

        // With direction 1 the triangle shrinks from full size to nothing instead of growing.
        if ( direction == 1 )
            progress = 1.0f - progress;

        // type selects the corner the wedge grows from
        switch ( type ) {

        case 6:
            viewPath.moveTo(0, 0);
            // Doubled legs make the triangle cover half the view at progress 0.5 and the whole
            // view at 1: with width 400 and height 300 at progress 1, the hypotenuse runs from
            // (0,600) to (800,0) and passes through (400,300).
            viewPath.lineTo(0, 2 * height * progress);
            viewPath.lineTo(2 * width * progress, 0);
            viewPath.lineTo(0, 0);
            viewPath.close();
            break;

        case 3:
            viewPath.moveTo(0, height);
            viewPath.lineTo(0, height - 2 * height * progress);
            viewPath.lineTo(2 * width * progress, height);
            viewPath.lineTo(0, height);
            viewPath.close();
            break;

        case 9:
            viewPath.moveTo(width, height);
            viewPath.lineTo(width, height - 2 * height * progress);
            viewPath.lineTo(width - 2 * width * progress, height);
            viewPath.lineTo(width, height);
            viewPath.close();
            break;

        case 12:
            viewPath.moveTo(width, 0);
            viewPath.lineTo(width, 2 * height * progress);
            viewPath.lineTo(width - 2 * width * progress, 0);
            viewPath.lineTo(width, 0);
            viewPath.close();
            break;

        }

        if ( view != null ) {
            view.setClipPath(viewPath);
            view.postInvalidate();
        }

    }

}
