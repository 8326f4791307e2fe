/*
 * Animator listener for the fading-out image in a slide transition, sharing animationCount with
 * the other image animations. Whichever end reaches zero reveals the target layout, drops both
 * temporary images and calls onTransitionDone. An end that leaves a nonzero count only decrements
 * it.
 */
package com.artifex.sonui.editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

class SlideShowFadeOutEnd extends AnimatorListenerAdapter {
    final SlideShowView slideShow;
    final SlideShowPageLayout shownLayout;
    final ClippedImageView fromImage;
    final ClippedImageView toImage;
    final SlideShowPageLayout hiddenLayout;
    final ViewPropertyAnimator animator;

    SlideShowFadeOutEnd(SlideShowView slideShow, SlideShowPageLayout shownLayout, ClippedImageView fromImage, ClippedImageView toImage, SlideShowPageLayout hiddenLayout, ViewPropertyAnimator animator)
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
        // The animator is cancelled and its listener cleared on each end, last or not, so this
        // listener cannot run twice for the same animator.
        animator.cancel();
        animator.setListener(null);
    }

}
