// Stand-in for the document engine's shape-effect base (com.artifex.sonui.editor.transition2.WipeTransition):
// start() takes the size from the conductor view and drives applyProgress from 0 to 1 over the
// duration through SOAnimationEasings; an exit effect runs from 1 to 0.
package com.artifex.sonui.editor.transition2;

import android.animation.ValueAnimator;
import com.artifex.solib.animation.SOAnimationEasings;
import com.artifex.sonui.editor.SlideShowConductorView;

public abstract class WipeTransition {
    protected int type;
    protected int direction;
    protected int width;
    protected int height;
    protected SlideShowConductorView view;
    protected final int duration;
    protected final boolean out;
    protected int easing;
    private ValueAnimator animator;

    public WipeTransition(int duration, boolean out, int direction, SlideShowConductorView view) {
        this.duration = duration;
        this.out = out;
        this.direction = direction;
        this.view = view;
    }

    protected abstract void applyProgress(float progress);

    public void setType(int type) { this.type = type; }
    public void setEasing(int easing) { this.easing = easing; }

    /** the clip at one point of the effect, 0..1 before easing */
    public void step(float t) {
        float p = SOAnimationEasings.ease(easing, 0f, 1f, Math.max(0f, Math.min(1f, t)));
        applyProgress(out ? 1f - p : p);
    }

    public void start(final Runnable done) {
        width = view.getWidth() > 0 ? view.getWidth() : view.getMeasuredWidth();
        height = view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(1, duration));
        animator.addUpdateListener(a -> step(a.getAnimatedFraction()));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(android.animation.Animator a) {
                step(1f);
                if (!out) view.setClipPath(null);
                if (done != null) done.run();
            }
        });
        step(0f);
        animator.start();
    }
}
