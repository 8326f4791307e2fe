/*
 * Clips the view to one or two rectangles placed symmetrically about a centre line, so the visible
 * region shrinks toward the centre or opens outward from it as progress rises, then posts a
 * redraw.
 */
package com.artifex.sonui.editor.transition2;

import android.graphics.Path;

import com.artifex.sonui.editor.SlideShowConductorView;

public class SplitWipe extends WipeTransition
{


    public SplitWipe(int duration, boolean out, int direction, SlideShowConductorView view)
    {
        super(duration, out, direction, view);
        // Defaults to 21; applyProgress also handles 26, 37 and 42, and any other value adds no
        // rectangle.
        type = 21;
    }


    @Override
    protected void applyProgress(float progress)
    {

        Path viewPath = new Path();
        // With direction 0, a counter-clockwise full-view rectangle turns the clockwise rectangles
        // below into holes under the non-zero fill rule, so the clip becomes their complement.
        if ( direction == 0 )
            viewPath.addRect(0, 0, width, height, Path.Direction.CCW);

        int wipeHeight = (int)(height * progress);
        int wipeWidth = (int)(width * progress);

        // 21 and 26 shrink a centre band, 37 and 42 open a gap from the centre
        switch ( type ) {

        case 21:
            // Half of the wipe is taken from each side: a width of 800 at progress 0.5 gives 400,
            // halved to 200, which leaves the band from 200 to 600.
            wipeWidth = wipeWidth / 2;
            viewPath.addRect(wipeWidth, 0, width - wipeWidth, height, Path.Direction.CW);
            break;

        case 26:
            wipeHeight = wipeHeight / 2;
            viewPath.addRect(0, wipeHeight, width, height - wipeHeight, Path.Direction.CW);
            break;

        case 37:
            wipeWidth = wipeWidth / 2;
            // The gap is centred on width / 2: a width of 800 at progress 0.5 leaves 0 to 200 and
            // 600 to 800 visible.
            viewPath.addRect(0, 0, width / 2 - wipeWidth, height, Path.Direction.CW);
            viewPath.addRect(width / 2 + wipeWidth, 0, width, height, Path.Direction.CW);
            break;

        case 42:
            wipeHeight = wipeHeight / 2;
            viewPath.addRect(0, 0, width, height / 2 - wipeHeight, Path.Direction.CW);
            viewPath.addRect(0, height / 2 + wipeHeight, width, height, Path.Direction.CW);
            break;
        }

        if ( view != null ) {
            view.setClipPath(viewPath);
            view.postInvalidate();
        }

    }

}
