/*
 * Animator listener for one of the image animations in a slide transition. Each end decrements the
 * slide show's shared animationCount. Only the end that brings the count to zero makes the target
 * layout visible, removes both temporary images from the container and reports the transition
 * done. The count therefore has to include every running animation before any of them ends.
 */
package com.artifex.sonui.editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

class SlideShowFadeInEnd extends AnimatorListenerAdapter {
    final SlideShowView slideShow;
    final SlideShowPageLayout shownLayout;
    final ClippedImageView fromImage;
    final ClippedImageView toImage;
    final SlideShowPageLayout hiddenLayout;
    final ViewPropertyAnimator animator;

    SlideShowFadeInEnd(SlideShowView slideShow, SlideShowPageLayout shownLayout, ClippedImageView fromImage, ClippedImageView toImage, SlideShowPageLayout hiddenLayout, ViewPropertyAnimator animator)
    {
        this.slideShow = slideShow;
        this.shownLayout = shownLayout;
        this.fromImage = fromImage;
        this.toImage = toImage;
        this.hiddenLayout = hiddenLayout;
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        slideShow.animationCount--;
        if (slideShow.animationCount == 0) {
            shownLayout.setVisibility(View.VISIBLE);

            slideShow.slideContainer.removeView(fromImage);
            slideShow.slideContainer.removeView(toImage);

            SlideShowView.onTransitionDone(slideShow, hiddenLayout, shownLayout);
        }

        // Every end cancels and detaches its own animator, whether or not it was the last one, so
        // that animator raises no further callbacks.
        animator.cancel();
        animator.setListener(null);
    }

}
