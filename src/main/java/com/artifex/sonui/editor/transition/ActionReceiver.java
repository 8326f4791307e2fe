/*
 * Clip transition that reveals the incoming view through a circle centred on it, with a radius
 * that grows in step with the animation time.
 */
package com.artifex.sonui.editor.transition;

import android.graphics.Path;
import android.view.View;

public class ActionReceiver extends ClipTransition {
    public ActionReceiver(String direction, View fromView, View toView, int duration) {
        super(direction, fromView, toView, duration);
    }

    @Override
    protected void applyClip(float interpolatedTime) {
        Path clipPath = new Path();

        // At time 1 the radius is half the diagonal, so the circle just reaches the corners. For
        // example, 600x800 gives sqrt(90000+160000) = 500.
        float rad = (float) Math.sqrt(width * width / 4 + height * height / 4) * interpolatedTime;

        clipPath.addCircle(width / 2, height / 2, rad, Path.Direction.CW);

        toView.setClipPath(clipPath);
        toView.invalidate();
    }
}
