/*
 * Sensor callback for a reset transition that clears the outgoing layout's animation and zeroes
 * the animation count. It then reports the transition to SlideShowView, passing toLayout before
 * fromLayout.
 */
package com.artifex.sonui.editor;

import com.artifex.sonui.editor.transition.Sensor;

class SlideShowResetDone implements Sensor.DoneCallback {
    final SlideShowView slideShow;
    final SlideShowPageLayout fromLayout;
    final SlideShowPageLayout toLayout;

    SlideShowResetDone(SlideShowView slideShow, SlideShowPageLayout fromLayout, SlideShowPageLayout toLayout)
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
