/*
 * Sensor completion callback that clears the outgoing layout's animation and raises that layout to
 * the top of the slide container. It then zeroes the slide show's animation count and reports the
 * finished transition, passing the target layout first.
 */
package com.artifex.sonui.editor;

import com.artifex.sonui.editor.transition.Sensor;

class SlideShowBringFrontDone implements Sensor.DoneCallback {
    final SlideShowView slideShow;
    final SlideShowPageLayout fromLayout;
    final SlideShowPageLayout toLayout;

    SlideShowBringFrontDone(SlideShowView slideShow, SlideShowPageLayout fromLayout, SlideShowPageLayout toLayout)
    {
        this.slideShow = slideShow;
        this.fromLayout = fromLayout;
        this.toLayout = toLayout;
    }

    @Override
    public void done() {
        fromLayout.clearAnimation();
        slideShow.slideContainer.bringChildToFront(fromLayout);
        slideShow.animationCount = 0;
        SlideShowView.onTransitionDone(slideShow, toLayout, fromLayout);
    }
}
