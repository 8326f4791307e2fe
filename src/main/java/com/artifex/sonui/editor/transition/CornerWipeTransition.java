/*
 * Clip transition that reveals the incoming view through a right triangle growing from one corner,
 * with the direction string choosing the corner.
 */
package com.artifex.sonui.editor.transition;

import android.graphics.Path;
import android.view.View;

public class CornerWipeTransition extends ClipTransition {
    public CornerWipeTransition(String direction, View fromView, View toView, int duration) {
        super(direction, fromView, toView, duration);
    }

    @Override
    protected void applyClip(float interpolatedTime) {
        Path clipPath = new Path();

        // Each case starts at the corner opposite its name: ld starts top-right, lu bottom-right,
        // rd top-left and ru bottom-left. The legs grow to twice the view size. At t=0.5 the
        // hypotenuse is the diagonal, so half the view shows, and at t=1 it passes through the far
        // corner, covering the whole view. Any unmatched direction leaves the path empty.
        switch (direction) {
            case "ld":
                clipPath.moveTo(width, 0);
                clipPath.lineTo(width, 0 + 2 * height * interpolatedTime);
                clipPath.lineTo(width - 2 * width * interpolatedTime, 0);
                clipPath.lineTo(width, 0);
                clipPath.close();
                break;
            case "lu":
                clipPath.moveTo(width, height);
                clipPath.lineTo(width, height - 2 * height * interpolatedTime);
                clipPath.lineTo(width - 2 * width * interpolatedTime, height);
                clipPath.lineTo(width, height);
                clipPath.close();
                break;
            case "rd":
                clipPath.moveTo(0, 0);
                clipPath.lineTo(0, 0 + 2 * height * interpolatedTime);
                clipPath.lineTo(0 + 2 * width * interpolatedTime, 0);
                clipPath.lineTo(0, 0);
                clipPath.close();
                break;
            case "ru":
                clipPath.moveTo(0, height);
                clipPath.lineTo(0, height - 2 * height * interpolatedTime);
                clipPath.lineTo(0 + 2 * width * interpolatedTime, height);
                clipPath.lineTo(0, height);
                clipPath.close();
                break;
        }

        toView.setClipPath(clipPath);
        // postInvalidate, unlike the plain invalidate used by the other transitions, may be called
        // from a thread other than the UI thread.
        toView.postInvalidate();
    }
}
