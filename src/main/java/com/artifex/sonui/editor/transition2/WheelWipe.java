/*
 * Clips the view to pie sectors, one per spoke, spaced evenly around the view's centre; each
 * widens clockwise from its own start angle until together they fill the circle, and direction 1
 * clips to their complement.
 */
package com.artifex.sonui.editor.transition2;

import android.graphics.Path;
import android.graphics.RectF;

import com.artifex.sonui.editor.SlideShowConductorView;

public class WheelWipe extends WipeTransition
{


    public WheelWipe(int duration, boolean out, int direction, SlideShowConductorView view)
    {
        super(duration, out, direction, view);
    }


    private void addSpokes(int spokes, Path viewPath, RectF circle, float progress)
    {
        // Integer degrees per spoke: 3 spokes give 120 and 8 give 45. applyProgress only passes 1,
        // 2, 3, 4 or 8, so the divisor is never zero.
        int angle = 360 / spokes;
        float offset = 0f;
        for (int x=0; x<spokes; x++, offset+=angle)
        {
            viewPath.moveTo(circle.centerX(), circle.centerY());
            // Subtracting 90 puts the first sector at the top; with 4 spokes at progress 0.5,
            // sectors start at -90, 0, 90 and 180 and each sweeps just under 45 degrees.
            viewPath.arcTo(circle, offset - 90, angle * progress - 0.05f);
            viewPath.lineTo(circle.centerX(), circle.centerY());
        }
    }


    @Override
    protected void applyProgress(float progress)
    {

        Path viewPath = new Path();

        // The counter-clockwise full rectangle turns the sectors into holes under the non-zero
        // fill rule.
        if ( direction == 1 )
            viewPath.addRect(0, 0, width, height, Path.Direction.CCW);

        // The diagonal is used as the radius, so the circle covers the whole view from its centre.
        int radius = (int)Math.sqrt(height * height + width * width);
        RectF circle = new RectF(width / 2 - radius, height / 2 - radius, width / 2 + radius, height / 2 + radius);

        // type is the number of spokes
        switch ( type ) {

        case 1:
            addSpokes(1, viewPath, circle, progress);
            break;

        case 2:
            addSpokes(2, viewPath, circle, progress);
            break;

        case 3:
            addSpokes(3, viewPath, circle, progress);
            break;

        case 4:
            addSpokes(4, viewPath, circle, progress);
            break;

        case 8:
            addSpokes(8, viewPath, circle, progress);
            break;
        }

        if ( view != null ) {
            view.setClipPath(viewPath);
            view.invalidate();
        }

    }

}
