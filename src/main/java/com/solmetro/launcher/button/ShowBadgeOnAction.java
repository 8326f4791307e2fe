/*
 * Binds a badge view to its view model and scales the badge in, shrinking it first when it is at
 * full width. One listener serves both animations. The badgeShowing flag tells it whether the grow
 * step has started: if so it completes the action, and otherwise it goes on to setup.
 */
package com.solmetro.launcher.button;

import android.animation.Animator;

import com.solmetro.launcher.LauncherHelpers;
import com.solmetro.launcher.bis.model.BisSecurityBadgeViewModel;
import com.solmetro.launcher.bis.view.BisSecurityBadgeView;
import com.solmetro.launcher.button.animation.AnimatorEndListener;
import com.solmetro.launcher.util.LauncherLog;

public class ShowBadgeOnAction extends ButtonAction {
    private final BisSecurityBadgeView badgeView;
    private final BisSecurityBadgeViewModel badgeViewModel;
    private boolean badgeShowing;
    private final Animator.AnimatorListener animationListener = new AnimatorEndListener() {
        @Override
        public void onAnimationEnd(Animator animator) {
            if (ShowBadgeOnAction.this.badgeShowing) {
                ShowBadgeOnAction.this.complete();
            } else {
                ShowBadgeOnAction.this.setupAndShowBadge();
            }
        }
    };

    public ShowBadgeOnAction(BisSecurityBadgeViewModel badgeViewModel, BisSecurityBadgeView badgeView) {
        this.badgeView = badgeView;
        this.badgeViewModel = badgeViewModel;
    }

    private void setupAndShowBadge() {
        LauncherLog.infoWithTag("ShowBadgeOnAction", "LAUNCHER_LIB LBIS", "setupAndShowBadge");
        // With no view to bind, the action finishes without showing the badge, even when a shrink
        // has just run.
        if (this.badgeView == null) {
            complete();
            return;
        }
        this.badgeView.bindViewModel(this.badgeViewModel);
        // Set before the animator starts, so its end completes the action instead of running setup
        // again.
        this.badgeShowing = true;
        LauncherLog.infoWithTag("ShowBadgeOnAction", "LAUNCHER_LIB LBIS", "setupAndShowBadge badge animation");
        LauncherHelpers.createBadgeScaleAnimator(this.badgeViewModel, 1.0f, this.animationListener).start();
    }

    @Override
    public void perform() {
        LauncherLog.infoWithTag("ShowBadgeOnAction", "LAUNCHER_LIB LBIS", "ShowBadgeOnAction perform action");
        // The view is already bound to this view model, so there is nothing to show.
        if (this.badgeView != null && this.badgeViewModel.equals(this.badgeView.getViewModel())) {
            complete();
        } else if (this.badgeViewModel.getBadgeScaleX() == 1.0f) {
            LauncherHelpers.createBadgeScaleAnimator(this.badgeViewModel, 0.0f, this.animationListener).start();
        } else {
            setupAndShowBadge();
        }
    }
}
