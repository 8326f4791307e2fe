/*
 * Turns security status updates into queued launcher button animations and keeps badge views bound
 * to a shared BisSecurityBadgeViewModel. The constructor registers as a listener on a source from
 * BisStatusSourceFactory and, if that source is enabled, applies its current status at once. Later
 * statuses arrive through onStatusChanged. updateSecurityStatus replaces pending button actions
 * with a sequence whose shape depends on onLaunchPad and dualBadgeEnabled. onActivityChanged is
 * called with each new activity: it finds and rebinds the badge views, sets onLaunchPad and may
 * queue a badge-showing action.
 */
package com.solmetro.launcher.security;

import android.app.Activity;

import com.solmetro.launcher.LaunchPadActivity;
import com.solmetro.launcher.bis.model.BisSecurityBadgeViewModel;
import com.solmetro.launcher.bis.model.SecurityStatus;
import com.solmetro.launcher.bis.view.BisSecurityBadgeView;
import com.solmetro.launcher.bis.view.BisShieldView;
import com.solmetro.launcher.button.ButtonAction;
import com.solmetro.launcher.button.ChangeButtonAlphaAction;
import com.solmetro.launcher.button.ChangeSecurityStatusAction;
import com.solmetro.launcher.button.LauncherButtonActionsExecutor;
import com.solmetro.launcher.button.LauncherButtonController;
import com.solmetro.launcher.button.LauncherButtonView;
import com.solmetro.launcher.button.PulseBadgeAction;
import com.solmetro.launcher.button.ShowBadgeOnAction;
import com.solmetro.launcher.util.LauncherLog;

import java.util.LinkedList;
import java.util.function.Predicate;

public class BisStatusManager implements BisStatusSource.StatusListener
{
    /**
     * Marker for the object that creates the button alpha actions; implemented by LauncherButtonController.
     */
    public interface ActionProvider
    {
    }

    /**
     * Shared by every badge view this manager binds and by the actions it creates, which read and
     * change it.
     */
    final BisSecurityBadgeViewModel            viewModel              = new BisSecurityBadgeViewModel();
    private final LauncherButtonActionsExecutor buttons;
    private final ActionProvider               actionProvider;
    /**
     * Initialized before the constructor body runs, so the constructor can register with it
     * immediately.
     */
    private final BisStatusSource              statusSource           = BisStatusSourceFactory.create();

    private boolean                            onLaunchPad;
    private BisSecurityBadgeView               launcherBadgeView;
    private BisSecurityBadgeView               shieldBadgeView;
    /**
     * Not assigned in this class. When true, the launcher badge is bound to
     * BisSecurityBadgeViewModel.INSTANCE and the shield badge to viewModel.
     */
    boolean                                    dualBadgeEnabled;

    /**
     * Exposes the private onLaunchPad flag to package code that holds a manager.
     */
    static boolean isOnLaunchPad(BisStatusManager manager)
    {
        return manager.onLaunchPad;
    }

    public BisStatusManager(final LauncherButtonActionsExecutor buttons, final ActionProvider actionProvider)
    {
        this.buttons = buttons;
        this.actionProvider = actionProvider;
        statusSource.addListener(this);
        // When the source is disabled, no initial status is applied and the view model keeps its
        // starting status.
        if (statusSource.isEnabled())
        {
            updateSecurityStatus(statusSource.getCurrentStatus());
        }
    }

    public BisStatusSource getStatusSource()
    {
        return statusSource;
    }

    /**
     * Work is skipped only when no action is running, no status-change action is pending, and the
     * view model already holds newStatus. Otherwise all pending actions are cleared and a fresh
     * sequence is queued, so repeated updates replace earlier sequences rather than append to
     * them. equals is called on currentStatus, so viewModel.getStatus() must not return null.
     */
    private void updateSecurityStatus(final SecurityStatus newStatus)
    {
        LauncherLog.infoWithTag("BisStatusManager", "LAUNCHER_LIB LBIS", "enqueueUpdateSecurityStatusAction new status:" + newStatus);
        final SecurityStatus currentStatus = viewModel.getStatus();
        LauncherLog.infoWithTag("BisStatusManager", "LAUNCHER_LIB LBIS", "enqueueUpdateSecurityStatusAction current status:" + currentStatus);
        final ButtonAction currentAction = buttons.getCurrentAction();
        // Because of the cast, whatever findPendingAction returns for GroupFilterPredicate must be
        // a ChangeSecurityStatusAction or null.
        final ChangeSecurityStatusAction alreadyQueued =
            (ChangeSecurityStatusAction) buttons.findPendingAction(new Predicate<ButtonAction>()
            {
                @Override
                public boolean test(final ButtonAction action)
                {
                    return new GroupFilterPredicate(BisStatusManager.this).test(action);
                }
            });

        if (currentAction == null && alreadyQueued == null && currentStatus.equals(newStatus))
            return;

        buttons.clearPending();

        final LinkedList<ButtonAction> animations = createUpdateSecurityStatusActions(newStatus);
        buttons.enqueueAll(animations);
    }

    /**
     * Example: on the launch pad, with dual badges off and newStatus MEDIUM, the list is: OPAQUE
     * alpha, ChangeSecurityStatusAction(MEDIUM), ShowBadgeOnAction on the shield badge with
     * RefreshFlagRunnable, PulseBadgeAction, DEFAULT alpha. With NONE it shrinks to OPAQUE alpha,
     * the status change and DEFAULT alpha.
     */
    private LinkedList<ButtonAction> createUpdateSecurityStatusActions(final SecurityStatus newStatus)
    {
        LauncherLog.infoWithTag("BisStatusManager", "LAUNCHER_LIB LBIS", "createUpdateSecurityStatusActions status:" + newStatus);
        final LinkedList<ButtonAction> animations = new LinkedList<ButtonAction>();
        // actionProvider must be a LauncherButtonController because of this cast. Every sequence
        // starts with OPAQUE alpha and ends with DEFAULT alpha.
        animations.add(((LauncherButtonController) actionProvider).createAlphaAction(ChangeButtonAlphaAction.ButtonAlphaMode.OPAQUE));
        // In dual-badge mode off the launch pad, no ChangeSecurityStatusAction is queued. Instead,
        // newStatus goes to ClearFlagAndUpdateRunnable, which is attached as a start callback of
        // the launcher badge action.
        if (dualBadgeEnabled && !onLaunchPad)
        {
            final ShowBadgeOnAction showOn = new ShowBadgeOnAction(viewModel, launcherBadgeView);
            showOn.addStartCallback(new ClearFlagAndUpdateRunnable(BisStatusManager.this, newStatus));
            animations.add(showOn);
        }
        else
        {
            animations.add(new ChangeSecurityStatusAction(viewModel, newStatus));
            if (onLaunchPad && newStatus != SecurityStatus.NONE)
            {
                final ShowBadgeOnAction showOn = new ShowBadgeOnAction(viewModel, shieldBadgeView);
                showOn.addStartCallback(new RefreshFlagRunnable(BisStatusManager.this));
                animations.add(showOn);
            }
        }
        // True for any status other than NONE, whatever the previous status was, so every non-NONE
        // update gets a pulse.
        boolean isStatusChanged = newStatus != SecurityStatus.NONE;
        if (isStatusChanged)
        {
            animations.add(new PulseBadgeAction(viewModel));
        }
        animations.add(((LauncherButtonController) actionProvider).createAlphaAction(ChangeButtonAlphaAction.ButtonAlphaMode.DEFAULT));
        return animations;
    }

    public void onActivityChanged(Activity activity)
    {
        LauncherLog.infoWithTag("BisStatusManager", "LAUNCHER_LIB LBIS", "onActivityChanged activity:" + activity);
        // Does nothing while the source is disabled, leaving the badge views and onLaunchPad as
        // they were.
        if (!statusSource.isEnabled())
        {
            return;
        }
        LauncherButtonView buttonView = LauncherButtonView.fromActivity(activity);
        launcherBadgeView = buttonView == null ? null : buttonView.getBadgeView();
        BisShieldView shieldView = BisShieldView.find(activity);
        shieldBadgeView = shieldView == null ? null : shieldView.getBadgeView();
        updateViews();

        LauncherLog.infoWithTag("BisStatusManager", "LAUNCHER_LIB LBIS", "enqueueShowBadgeOnIfNeeded");
        // These are the views just found for the new activity, captured as finals for the action
        // queued below.
        final BisSecurityBadgeView oldBadgeView = launcherBadgeView;
        final BisSecurityBadgeView oldShieldBadgeView = shieldBadgeView;
        // Pending actions matching ItemFilterPredicate are cancelled before any new show-badge
        // action is queued.
        buttons.cancelPending(new Predicate<ButtonAction>()
        {
            @Override
            public boolean test(ButtonAction action)
            {
                return new ItemFilterPredicate(BisStatusManager.this).test(action);
            }
        });
        onLaunchPad = activity instanceof LaunchPadActivity;
        // On the launch pad, a current status with ordinal above 0 is written straight into the
        // view model without the animated sequence. getCurrentStatus is called twice, and for
        // AnalyticsStatusSource each call queries the library again.
        if (onLaunchPad && statusSource.getCurrentStatus().ordinal() > 0)
            viewModel.setStatus(statusSource.getCurrentStatus());

        // Example: a view model status with ordinal 4 makes this true, so the badge is shown even
        // off the launch pad. With ordinal 2, it is shown only on the launch pad.
        boolean isStatusCritical = viewModel.getStatus().ordinal() > 3;

        if ((onLaunchPad && viewModel.getStatus().ordinal() > 0) || isStatusCritical)
        {
            // Targets the shield badge on the launch pad and the launcher button badge elsewhere.
            // Either may be null when the activity lacks that view.
            final BisSecurityBadgeView oldBadge = onLaunchPad ? oldShieldBadgeView : oldBadgeView;
            final ShowBadgeOnAction showBadgeOn = new ShowBadgeOnAction(viewModel, oldBadge);
            showBadgeOn.addStartCallback(new SetFlagRunnable(BisStatusManager.this, onLaunchPad));
            buttons.enqueue(showBadgeOn);
        }
    }

    @Override
    public void onStatusChanged(final SecurityStatus status)
    {
        LauncherLog.infoWithTag("BisStatusManager", "LAUNCHER_LIB LBIS", "onSecurityStatusUpdated status:" + status);
        updateSecurityStatus(status);
    }

    /**
     * Null views are skipped. Without dual badges, only the launcher badge is bound, to viewModel.
     * With dual badges, the launcher badge gets the INSTANCE model and the shield badge gets
     * viewModel.
     */
    private void updateViews()
    {
        LauncherLog.infoWithTag("BisStatusManager", "LAUNCHER_LIB LBIS", "updateViews");
        if (launcherBadgeView != null)
        {
            launcherBadgeView.bindViewModel(dualBadgeEnabled ? BisSecurityBadgeViewModel.INSTANCE
                : viewModel);
        }
        if (dualBadgeEnabled && shieldBadgeView != null)
        {
            shieldBadgeView.bindViewModel(viewModel);
        }
    }

}
