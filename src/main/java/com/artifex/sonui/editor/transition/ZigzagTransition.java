/*
 * Clip transition that reveals the incoming view as a 21x21 grid of cells, each growing from its
 * leading edge. Alternate rows or columns are offset by one bar, so the growing edges zigzag.
 */
package com.artifex.sonui.editor.transition;

import android.graphics.Path;
import android.view.View;

public class ZigzagTransition extends ClipTransition {
    public ZigzagTransition(String direction, View fromView, View toView, int duration) {
        super(direction, fromView, toView, duration);
    }

    @Override
    protected void applyClip(float interpolatedTime) {
        Path clipPath = new Path();

        int count = 20;

        int barWidth = width / count;
        int barHeight = height / count;

        // Looping to count inclusive adds an extra row and column of cells past the
        // integer-divided size, so the far edge is covered.
        for (int i = 0; i < count + 1; i++) {
            for (int j = 0; j < count + 1; j++) {
                int left = 0, top = 0, right = 0, bottom = 0;
                // In horz mode cells start every two bar widths, odd rows shift back one bar, and
                // each cell grows to two bar widths. With barWidth 50, row 0 cells start at 0, 100
                // and so on, and row 1 cells at -50, 50 and so on. Each row is fully covered at
                // t=1.
                if (direction.equals("horz")) {
                    top = j * barHeight;
                    left = i * 2 * barWidth;
                    if (j % 2 != 0) {
                        left -= barWidth;
                    }
                    right = (int) (left + barWidth * interpolatedTime * 2);
                    bottom = top + barHeight;

                } else if (direction.equals("vert")) {
                    left = j * barWidth;
                    top = i * 2 * barHeight;
                    if (j % 2 != 0) {
                        top -= barHeight;
                    }
                    bottom = (int) (top + barHeight * interpolatedTime * 2);
                    right = left + barWidth;
                }

                clipPath.addRect(left, top, right, bottom, Path.Direction.CW);
            }
        }

        toView.setClipPath(clipPath);
        toView.invalidate();
    }
}
