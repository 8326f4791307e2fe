/*
 * Clips the view to a pie sector centred on the view that opens symmetrically on both sides of the
 * top, nearly a full circle at progress 1, with direction 1 running it backwards.
 */
package com.artifex.sonui.editor.transition2;

import android.graphics.Path;
import android.graphics.RectF;

import com.artifex.sonui.editor.SlideShowConductorView;

public class RadialWipe extends WipeTransition
{

    public RadialWipe(int duration, boolean out, int direction, SlideShowConductorView view)
    {
        super(duration, out, direction, view);
    }

    @Override
    protected void applyProgress(float progress)
    {
        if ( direction == 1 )
            progress = 1.0f - progress;
        // This is the half-angle on each side of the top; at progress 0.5 it is 90, so the arc
        // starts at -180 and sweeps about 180 degrees, covering the upper half.
        float finalAngle = 180.0f * progress;

        // The diagonal is used as the radius, so the circle covers every corner of the view.
        int diameter = (int)Math.sqrt(height * height + width * width);
        RectF circle = new RectF(width / 2 - diameter, height / 2 - diameter, width / 2 + diameter, height / 2 + diameter);

        Path viewPath = new Path();
        viewPath.moveTo(circle.centerX(), circle.centerY());
        viewPath.arcTo(circle, -90 - finalAngle + 0.01f, 2 * finalAngle - 0.1f);
        viewPath.lineTo(circle.centerX(), circle.centerY());
        viewPath.close();

        if ( view != null ) {
            view.setClipPath(viewPath);
            view.invalidate();
        }

    }

}
