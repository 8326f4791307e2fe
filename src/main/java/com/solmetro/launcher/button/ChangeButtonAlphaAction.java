/*
 * Animates the launcher button's alpha toward one of two levels through the shared view model. It
 * completes when the animation ends, or at once when the button already sits at the requested
 * level. The ObjectAnimator writes the "buttonAlpha" property by reflection, so each frame goes
 * through the view model's setter to the bound view.
 */
package com.solmetro.launcher.button;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.animation.AccelerateInterpolator;

import com.solmetro.launcher.button.animation.AnimatorEndListener;
import com.solmetro.launcher.util.LauncherLog;

public class ChangeButtonAlphaAction extends ButtonAction {
    private ButtonAlphaMode alphaMode;
    /**
     * Completing here is what lets the executor clear this action and start the next one.
     */
    private Animator.AnimatorListener endListener = new AnimatorEndListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
            ChangeButtonAlphaAction.this.complete();
        }
    };
    private LauncherButtonViewModel viewModel;

    public enum ButtonAlphaMode {
        DEFAULT,
        OPAQUE
    }

    @Override
    public void perform() {
        LauncherLog.infoWithTag("ChangeButtonAlphaAction", "LAUNCHER_LIB LBIS",
                "ChangeButtonAlphaAction perform action, value:" + this.alphaMode);
        final float curAlpha = this.viewModel.getButtonAlpha();
        // Only an alpha of exactly 1.0 counts as OPAQUE, and every other value counts as DEFAULT.
        // For example, both the initial 0.5 and a midway 0.7 count as DEFAULT, so a DEFAULT
        // request at 0.7 completes without animating.
        if ((curAlpha == 1.0f ? ButtonAlphaMode.OPAQUE : ButtonAlphaMode.DEFAULT).equals(this.alphaMode)) {
            complete();
            return;
        }
        float targetAlpha;
        switch (this.alphaMode) {
            case OPAQUE:
                targetAlpha = 1.0f;
                break;
            // DEFAULT maps to 0.5, which is the same value the view model starts with.
            default:
                targetAlpha = 0.5f;
                break;
        }
        LauncherLog.infoWithTag("ChangeButtonAlphaAction", "LAUNCHER_LIB LBIS", "createButtonAlphaAnimator");
        // Only the end value is given, so the animation starts from the current getButtonAlpha
        // value and accelerates over 800 ms.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this.viewModel, "buttonAlpha", targetAlpha);
        alphaAnim.setDuration(800L);
        alphaAnim.setInterpolator(new AccelerateInterpolator());
        alphaAnim.addListener(this.endListener);
        alphaAnim.start();
    }

    public ChangeButtonAlphaAction(LauncherButtonViewModel viewModel, ButtonAlphaMode requestedMode) {
        this.viewModel = viewModel;
        this.alphaMode = requestedMode;
    }

    public ButtonAlphaMode getAlphaMode() {
        return this.alphaMode;
    }
}
