/*
 * Swaps the security badge's status in up to two animated steps: shrink the visible badge, set the
 * new status, then grow the badge back. The action completes after the last step that runs. One
 * listener serves both animations, and the statusApplied flag tells it which step has just ended.
 */
package com.solmetro.launcher.button;

import android.animation.Animator;

import com.solmetro.launcher.LauncherHelpers;
import com.solmetro.launcher.bis.model.BisSecurityBadgeViewModel;
import com.solmetro.launcher.bis.model.SecurityStatus;
import com.solmetro.launcher.button.animation.AnimatorEndListener;
import com.solmetro.launcher.util.LauncherLog;

public class ChangeSecurityStatusAction extends ButtonAction {
    private BisSecurityBadgeViewModel badgeViewModel;
    private Animator animator;
    /**
     * Never reset, so each instance runs its sequence only once.
     */
    private boolean statusApplied;
    private SecurityStatus status;
    private final Animator.AnimatorListener animationListener = new AnimatorEndListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (ChangeSecurityStatusAction.this.statusApplied) {
                ChangeSecurityStatusAction.this.complete();
            } else {
                ChangeSecurityStatusAction.this.applyStatus();
            }
        }
    };

    private void applyStatus() {
        this.badgeViewModel.setStatus(this.status);
        this.statusApplied = true;
        // A NONE status is not grown back. The badge stays at the scale it had, with at least one
        // axis at 0, and the action completes at once.
        if (this.status != SecurityStatus.NONE) {
            this.animator = LauncherHelpers.createBadgeScaleAnimator(this.badgeViewModel, 1.0f, this.animationListener);
            this.animator.start();
            return;
        }
        complete();
    }

    public ChangeSecurityStatusAction(BisSecurityBadgeViewModel viewModel, SecurityStatus status) {
        this.badgeViewModel = viewModel;
        this.status = status;
    }

    @Override
    public void perform() {
        LauncherLog.infoWithTag("ChangeSecurityStatusAction", "LAUNCHER_LIB LBIS", "ChangeSecurityStatusAction perform action, status:" + this.status);
        // There is nothing to change, but completing still lets the queue advance.
        if (this.badgeViewModel.getStatus().equals(this.status)) {
            complete();
            return;
        }
        // The badge counts as shown only when both scales are non-zero. With either scale at 0,
        // the shrink step is skipped and the status is set directly.
        boolean zoomOutBadge = this.badgeViewModel.getBadgeScaleX() != 0.0f && this.badgeViewModel.getBadgeScaleY() != 0.0f;
        if (zoomOutBadge) {
            this.animator = LauncherHelpers.createBadgeScaleAnimator(this.badgeViewModel, 0.0f, this.animationListener);
            this.animator.start();
            return;
        }
        applyStatus();
    }
}
