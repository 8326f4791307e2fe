/*
 * Clip transition that reveals the incoming view as a 40x40 grid of cells switched on at random.
 */
package com.artifex.sonui.editor.transition;

import android.graphics.Path;
import android.view.View;

import java.util.Random;

public class DissolveTransition extends ClipTransition {

    Random random = new Random();
    /**
     * The path is a field and is never reset, so cells added on earlier frames stay revealed and
     * each frame only adds more.
     */
    Path clipPath = new Path();

    public DissolveTransition(String direction, View fromView, View toView, int duration) {
        super(direction, fromView, toView, duration);
    }

    @Override
    protected void applyClip(float interpolatedTime) {

        // The elapsed milliseconds at this frame serve as the threshold for the random draw.
        int pointWidth = (int) (interpolatedTime * getDuration());
        int rowCount = 40;
        int colCount = 40;

        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < colCount; j++) {
                // Each cell is added with a chance of about (pointWidth+1)/duration. For example,
                // duration 1000 at t=0.25 gives roughly one cell in four per frame.
                if (random.nextInt((int) (getDuration())) <= pointWidth) {
                    clipPath.addRect(
                            j * width / colCount, i * height / rowCount,
                            (j + 1) * width / colCount, (i + 1) * height / rowCount, Path.Direction.CW
                    );
                }
            }
        }

        toView.setClipPath(clipPath);
        toView.invalidate();
    }
}
