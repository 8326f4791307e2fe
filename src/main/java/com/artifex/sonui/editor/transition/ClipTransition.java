/*
 * Base class for clip-path transitions. It is a Sensor whose applyTransformation calls applyClip
 * with the interpolated time on each frame, and subclasses build a clip path for the incoming view
 * there. When the animation ends, it clears both views' clip paths and releases them. Both views
 * must be AnimatableView instances. The size is read from toView's measured size in the
 * constructor, so toView must already be measured.
 */
package com.artifex.sonui.editor.transition;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.artifex.sonui.editor.AnimatableView;

public class ClipTransition extends Sensor {

    protected AnimatableView fromView;
    protected AnimatableView toView;
    protected String direction;
    protected int width;
    protected int height;

    public ClipTransition(String direction, View fromView, View toView, int duration) {
        super(duration);

        this.fromView = (AnimatableView) fromView;
        this.toView = (AnimatableView) toView;
        this.direction = direction;
        this.height = this.toView.getMeasuredHeight();
        this.width = this.toView.getMeasuredWidth();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        applyClip(interpolatedTime);
    }

    /**
     * The default adds no clip; subclasses override this to shape the reveal.
     */
    protected void applyClip(float interpolatedTime) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The superclass end runs first, so the done callback fires before the clip paths are
        // cleared. Both view references are then nulled, and applyClip uses toView.
        super.onAnimationEnd(animation);
        fromView.setClipPath(null);
        toView.setClipPath(null);
        fromView = null;
        toView = null;
    }
}
