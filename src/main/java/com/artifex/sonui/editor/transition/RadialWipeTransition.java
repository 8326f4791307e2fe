/*
 * Clip transition that reveals the incoming view through a wedge from its centre, sweeping both
 * ways from straight up.
 */
package com.artifex.sonui.editor.transition;

import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public class RadialWipeTransition extends ClipTransition {
    public RadialWipeTransition(String direction, View fromView, View toView, int duration) {
        super(direction, fromView, toView, duration);
    }

    @Override
    protected void applyClip(float interpolatedTime) {
        float curAngle = interpolatedTime * 180;

        // The radius is the full diagonal, which is more than enough for the oval to enclose the
        // whole view from its centre.
        int radius = (int) Math.sqrt(height * height + width * width);

        RectF oval = new RectF(
                width / 2 - radius, height / 2 - radius,
                width / 2 + radius, height / 2 + radius);

        float startAngle = -90;

        Path clipPath = new Path();
        clipPath.moveTo(oval.centerX(), oval.centerY());
        // The arc starts curAngle degrees before -90, which points up, and sweeps 2*curAngle. At
        // t=0.5 it covers the top half, from -180 to 0, and at t=1 it covers 359.9 degrees, so the
        // sweep stays just under a full circle.
        clipPath.arcTo(oval, startAngle - curAngle + 0.01f, (curAngle) * 2f - 0.1f);
        clipPath.lineTo(oval.centerX(), oval.centerY());
        clipPath.close();

        toView.setClipPath(clipPath);
        toView.invalidate();
    }
}
