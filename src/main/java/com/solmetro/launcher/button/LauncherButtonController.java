/*
 * Keeps one button view model across activities and drives it through the action executor. On each
 * activity change it rebinds the button view if it differs and turns the opaque filter on only for
 * LaunchPadActivity. It then queues an alpha change toward OPAQUE on the launch pad or DEFAULT
 * elsewhere, and passes the change on to the security manager. Security status changes reach the
 * view model through a listener registered in the constructor.
 */
package com.solmetro.launcher.button;

import android.app.Activity;
import android.view.View;

import com.solmetro.launcher.LaunchPadActivity;
import com.solmetro.launcher.security.BisStatusManager;
import com.solmetro.launcher.security.BisStatusSource;

public class LauncherButtonController implements BisStatusManager.ActionProvider, LauncherButtonActionsExecutor.ExecutorCallback {
    /**
     * Static, so every controller adds and removes the same filter instance.
     */
    private static final ActionFilter opaqueFilter = new OpaqueAlphaFilter(ChangeButtonAlphaAction.ButtonAlphaMode.OPAQUE);
    private LauncherButtonView buttonView;
    private final LauncherButtonActionsExecutor actionsExecutor = new LauncherButtonActionsExecutor(this);
    final LauncherButtonViewModel viewModel = new LauncherButtonViewModel();
    /**
     * Declared after the executor field so that it receives an already initialized executor.
     */
    private final BisStatusManager securityController = new BisStatusManager(this.actionsExecutor, this);

    public LauncherButtonController() {
        BisStatusSource statusSource = this.securityController.getStatusSource();
        // Seeded with the current status so the view model is correct before the first change
        // arrives.
        this.viewModel.setSecurityStatus(statusSource.getCurrentStatus());
        statusSource.addListener(new SecurityStatusListener(this));
    }

    public void onActivityChanged(Activity activity) {
        LauncherButtonView buttonView = LauncherButtonView.fromActivity(activity);
        // An activity whose button view is hidden leaves the binding, filters and queue
        // untouched; one with no button view still proceeds.
        if (buttonView == null || buttonView.getVisibility() == View.VISIBLE) {
            if (this.buttonView != buttonView) {
                this.buttonView = buttonView;
                if (buttonView != null) {
                    buttonView.bindViewModel(this.viewModel);
                    // Actions queued while no view was bound can start now.
                    this.actionsExecutor.executePendingActions();
                }
            }
            boolean launchPad = activity instanceof LaunchPadActivity;
            if (launchPad) {
                this.actionsExecutor.addFilter(opaqueFilter);
            } else {
                this.actionsExecutor.removeFilter(opaqueFilter);
            }
            ChangeButtonAlphaAction.ButtonAlphaMode requestedMode = launchPad ? ChangeButtonAlphaAction.ButtonAlphaMode.OPAQUE : ChangeButtonAlphaAction.ButtonAlphaMode.DEFAULT;
            // Only pending actions are checked, not the one already running. A running change to
            // the same mode still leads to a new action, which then completes at once because the
            // alpha already matches.
            ChangeButtonAlphaAction action = (ChangeButtonAlphaAction) this.actionsExecutor.findPendingAction(new ChangeAlphaActionMatcher(this));
            // For example, with a pending OPAQUE change, moving away from the launch pad requests
            // DEFAULT, so a DEFAULT change is queued behind the OPAQUE one.
            if (action == null || !action.getAlphaMode().equals(requestedMode)) {
                this.actionsExecutor.enqueue(new ChangeButtonAlphaAction(this.viewModel, requestedMode));
            }
            this.securityController.onActivityChanged(activity);
        }
    }

    /**
     * Builds an alpha action on the shared view model without queuing it.
     */
    public ButtonAction createAlphaAction(ChangeButtonAlphaAction.ButtonAlphaMode alphaMode) {
        return new ChangeButtonAlphaAction(this.viewModel, alphaMode);
    }

    public boolean hasButtonView() {
        return this.buttonView != null;
    }
}
