/*
 * Implements start, cancel and repeat as empty methods, so a subclass only has to supply
 * onAnimationEnd, which stays abstract here.
 */
package com.solmetro.launcher.button.animation;

import android.animation.Animator;

/**
 * An animator listener that only reacts to the end of the animation.
 */
public abstract class AnimatorEndListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
