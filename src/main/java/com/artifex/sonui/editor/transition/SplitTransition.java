/*
 * Clip transition that reveals the incoming view as a cross of two bands, one full width and one
 * full height, each growing out from the centre line. Together they cover the view at t=1.
 */
package com.artifex.sonui.editor.transition;

import android.graphics.Path;
import android.view.View;

public class SplitTransition extends ClipTransition {
    public SplitTransition(String direction, View fromView, View toView, int duration) {
        super(direction, fromView, toView, duration);
    }

    @Override
    protected void applyClip(float interpolatedTime) {
        Path clipPath = new Path();

        clipPath.addRect(0, height / 2 - height / 2 * interpolatedTime,
                width, height / 2 + height / 2 * interpolatedTime, Path.Direction.CW);

        clipPath.addRect(width / 2 - width / 2 * interpolatedTime, 0,
                width / 2 + width / 2 * interpolatedTime, height, Path.Direction.CW);

        toView.setClipPath(clipPath);
        toView.invalidate();
    }
}
