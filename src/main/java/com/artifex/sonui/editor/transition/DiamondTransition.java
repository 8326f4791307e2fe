/*
 * Clip transition that reveals the incoming view through a diamond centred on it. Its
 * half-diagonals grow to the full width and height, so at t=0.5 its points touch the edge
 * midpoints and at t=1 its sides pass through the view's corners.
 */
package com.artifex.sonui.editor.transition;

import android.graphics.Path;
import android.view.View;

public class DiamondTransition extends ClipTransition {
    public DiamondTransition(String direction, View fromView, View toView, int duration) {
        super(direction, fromView, toView, duration);
    }

    @Override
    protected void applyClip(float interpolatedTime) {
        Path clipPath = new Path();
        clipPath.moveTo(width / 2 - width * interpolatedTime, height / 2);
        clipPath.lineTo(width / 2, height / 2 - height * interpolatedTime);
        clipPath.lineTo(width / 2 + width * interpolatedTime, height / 2);
        clipPath.lineTo(width / 2, height / 2 + height * interpolatedTime);
        clipPath.close();

        toView.setClipPath(clipPath);
        toView.invalidate();
    }
}
