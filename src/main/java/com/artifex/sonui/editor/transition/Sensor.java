/*
 * Animation that draws nothing itself and acts as its own listener, so its end runs the
 * DoneCallback set through setDoneListener. After running, the callback is cleared and the
 * listener is detached, so it fires at most once per instance. ClipTransition subclasses extend it
 * to add clipping.
 */
package com.artifex.sonui.editor.transition;

import android.view.animation.Animation;

public class Sensor extends Animation implements Animation.AnimationListener {
    private DoneCallback doneCallback;

    public Sensor(int duration) {
        this.doneCallback = null;
        setDuration(duration);
        setAnimationListener(this);
    }

    public void setDoneListener(DoneCallback doneCallback) {
        this.doneCallback = doneCallback;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (doneCallback != null) {
            doneCallback.done();
            doneCallback = null;
        }
        setAnimationListener(null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    // Called when the animation is complete
    public interface DoneCallback {
        /**
         * Implementations finish a slide transition, for example by zeroing the slide show's
         * animation count.
         */
        void done();
    }

}
