/*
 * Animator listener that decrements the slide show's shared animationCount on each end and reports
 * the transition with fromLayout before toLayout. That is the reverse of the Sensor callbacks'
 * order. Unlike the fade listeners, it reports on every end rather than only when the count
 * reaches zero.
 */
package com.artifex.sonui.editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SlideShowSwapEnd extends AnimatorListenerAdapter {
    final SlideShowView slideShow;
    final SlideShowPageLayout fromLayout;
    final SlideShowPageLayout toLayout;

    SlideShowSwapEnd(SlideShowView slideShow, SlideShowPageLayout fromLayout, SlideShowPageLayout toLayout)
    {
        this.slideShow = slideShow;
        this.fromLayout = fromLayout;
        this.toLayout = toLayout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        slideShow.animationCount--;
        SlideShowView.onTransitionDone(slideShow, fromLayout, toLayout);
    }
}
