/*
 * Sensor callback for a show transition. It clears fromLayout's animation, resets the shared
 * animation count to zero and calls onTransitionDone with toLayout followed by fromLayout.
 */
package com.artifex.sonui.editor;

import com.artifex.sonui.editor.transition.Sensor;

class SlideShowShowDone implements Sensor.DoneCallback {
    final SlideShowView slideShow;
    final SlideShowPageLayout fromLayout;
    final SlideShowPageLayout toLayout;

    SlideShowShowDone(SlideShowView slideShow, SlideShowPageLayout fromLayout, SlideShowPageLayout toLayout)
    {
        this.slideShow = slideShow;
        this.fromLayout = fromLayout;
        this.toLayout = toLayout;
    }

    @Override
    public void done() {
        fromLayout.clearAnimation();
        slideShow.animationCount = 0;
        SlideShowView.onTransitionDone(slideShow, toLayout, fromLayout);
    }
}
