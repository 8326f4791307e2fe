package com.artifex.sonui.editor.transition;

import android.graphics.Path;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

public class RandomBarsTransition extends ClipTransition {

    private ArrayList<Integer> startCoords;
    private ArrayList<Integer> heights;

    public RandomBarsTransition(String direction, View fromView, View toView, int duration) {
        super(direction, fromView, toView, duration);

        int coord = 0;
        Random random = new Random();

        startCoords = new ArrayList<>();
        heights = new ArrayList<>();

        // Stack random bar sizes along the axis until they reach or pass the view size; each size
        // is at least 1 and at most 1/25 of it, e.g. height 1000 gives 1 to 40.
        while (true) {

            int curHeight = 0;

            if (this.direction.equals("horz"))
                curHeight = random.nextInt(height / 25) + 1;
            else
                curHeight = random.nextInt(width / 25) + 1;

            startCoords.add(new Integer(coord));
            heights.add(new Integer(curHeight));

            coord += curHeight;

            // The empty else keeps the following else attached to the direction test, not to the
            // coord test.
            if (this.direction.equals("horz"))
                if (coord >= height)
                    break;
                else
                    ;
            else if (coord >= width)
                break;

        }

    }

    @Override
    protected void applyClip(float interpolatedTime) {
        Path clipPath = new Path();

        for (int i = 0; i < startCoords.size(); i++) {
            int startCoord = startCoords.get(i).intValue();
            // Every bar grows from its own start, so all reach full size together at t=1.
            float barHeight = heights.get(i).intValue() * interpolatedTime;

            if (direction.equals("horz"))
                clipPath.addRect(0, startCoord, width, startCoord + barHeight, Path.Direction.CW);
            else if (direction.equals("vert"))
                clipPath.addRect(startCoord, 0, startCoord + barHeight, height, Path.Direction.CW);
        }

        toView.setClipPath(clipPath);
        toView.invalidate();
    }
}
