/*
 * Pulses the security badge and fades its oval in and out, then completes. Three animators play
 * together, and the set's end listener completes the action once the last of them ends.
 */
package com.solmetro.launcher.button;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;

import com.solmetro.launcher.bis.model.BisSecurityBadgeViewModel;
import com.solmetro.launcher.button.animation.AnimatorEndListener;
import com.solmetro.launcher.util.LauncherLog;

public class PulseBadgeAction extends ButtonAction {
    private BisSecurityBadgeViewModel badgeViewModel;

    public PulseBadgeAction(BisSecurityBadgeViewModel viewModel) {
        this.badgeViewModel = viewModel;
    }

    @Override
    public void perform() {
        LauncherLog.infoWithTag("PulseBadgeAction", "LAUNCHER_LIB LBIS", "PulseBadgeAction perform action");
        AnimatorEndListener endListener = new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                PulseBadgeAction.this.complete();
            }
        };
        LauncherLog.infoWithTag("ChangeButtonAlphaAction", "LAUNCHER_LIB LBIS", "createPulseBadgeAnimator");
        ObjectAnimator pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(this.badgeViewModel,
                PropertyValuesHolder.ofFloat("badgeScaleX", 0.65f), PropertyValuesHolder.ofFloat("badgeScaleY", 0.65f));
        pulseAnimator.setDuration(900L);
        // Three repeats after the first run, with REVERSE mode, give four 900 ms legs: shrink,
        // grow, shrink, grow. The pulse therefore ends at its starting scale after 3600 ms.
        pulseAnimator.setRepeatCount(3);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Fades the oval in over the first 1000 ms.
        ObjectAnimator ovalFadeIn = ObjectAnimator.ofFloat(this.badgeViewModel, "ovalAlpha", 1.0f);
        ovalFadeIn.setDuration(1000L);
        ovalFadeIn.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator ovalFadeOut = ObjectAnimator.ofFloat(this.badgeViewModel, "ovalAlpha", 0.0f);
        ovalFadeOut.setDuration(1000L);
        // The fade-out starts at 2700 ms, while the pulse is still running, and ends at 3700 ms.
        // That is the latest end of the three, so the set and the action finish then.
        ovalFadeOut.setStartDelay(2700L);
        ovalFadeOut.setInterpolator(new AccelerateInterpolator());
        AnimatorSet animator = new AnimatorSet();
        animator.addListener(endListener);
        animator.playTogether(ovalFadeIn, pulseAnimator, ovalFadeOut);
        animator.start();
    }
}
