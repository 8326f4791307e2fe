/*
 * Clip transition that reveals the incoming view as ten bars, each widening from its leading edge
 * until it fills its slot at time 1.
 */
package com.artifex.sonui.editor.transition;

import android.graphics.Path;
import android.view.View;

public class BlindsTransition extends ClipTransition {
    public BlindsTransition(String direction, View fromView, View toView, int duration) {
        super(direction, fromView, toView, duration);
    }

    @Override
    protected void applyClip(float interpolatedTime) {
        Path clipPath = new Path();

        int barCount = 10;

        // Integer division sets the bar size. For example, width 1005 gives bars 100 wide, so at
        // time 1 the bars span x from 0 to 1000.
        int barWidth = width / barCount;
        int barHeight = height / barCount;

        for (int i = 0; i < barCount; i++) {
            // Any direction other than horz or vert adds no rectangles, so the clip path stays
            // empty.
            if (direction.equals("horz")) {
                clipPath.addRect( i * barWidth, 0,
                        i * barWidth + barWidth * interpolatedTime, height, Path.Direction.CW);
            } else if (direction.equals("vert")) {
                clipPath.addRect(0, i * barHeight,
                        width, i * barHeight + barHeight * interpolatedTime, Path.Direction.CW);
            }
        }

        toView.setClipPath(clipPath);
        toView.invalidate();
    }
}
