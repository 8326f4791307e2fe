/*
 * Runs button actions one at a time in the order they were queued. enqueue and enqueueAll add to a
 * deque and try to start the next action. An action starts only while the controller has a button
 * view and no action is running, and only if every registered filter accepts it; its perform is
 * then posted to the handler. When the action calls complete, its end callback posts
 * ActionCompletedRunnable, so the queue advances only through completion. Pending actions can be
 * searched newest first, removed by predicate or cleared.
 */
package com.solmetro.launcher.button;

import android.os.Handler;

import com.solmetro.launcher.util.LauncherLog;

import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.function.Predicate;

public class LauncherButtonActionsExecutor {
    private final ExecutorCallback callback;
    /**
     * Package-private so ActionCompletedRunnable can clear it. It is non-null from the moment an
     * action starts until the posted completion runs.
     */
    ButtonAction currentAction;
    /**
     * Created with no arguments, so it posts to the looper of the thread that builds the executor;
     * both perform and completion handling run there.
     */
    private final Handler handler = new Handler();
    private final Deque<ButtonAction> pendingActions = new LinkedList();
    /**
     * Every filter must accept an action for it to start. Adding the same filter instance twice
     * keeps only one entry.
     */
    private final Set<ActionFilter> filters = new HashSet();

    public interface ExecutorCallback {
    }

    /**
     * Posting instead of clearing directly defers the next start until the finishing action's
     * callbacks have returned.
     */
    static void onActionCompleted(LauncherButtonActionsExecutor executor) {
        LauncherLog.infoWithTag("LauncherButtonActionsExecutor", "LAUNCHER_LIB LBIS", "onActionCompleted");
        executor.handler.post(new ActionCompletedRunnable(executor));
    }

    LauncherButtonActionsExecutor(ExecutorCallback callback) {
        this.callback = callback;
    }

    /**
     * Walks from the newest entry backward, so with two matching actions queued the later one is
     * returned. The running action has already been polled out of the deque and is never found.
     */
    public ButtonAction findPendingAction(Predicate<ButtonAction> filter) {
        Iterator<ButtonAction> iterator = this.pendingActions.descendingIterator();
        while (iterator.hasNext()) {
            ButtonAction buttonAction = iterator.next();
            if (filter.test(buttonAction)) {
                return buttonAction;
            }
        }
        return null;
    }

    public void addFilter(ActionFilter actionFilter) {
        this.filters.add(actionFilter);
    }

    public void enqueue(ButtonAction action) {
        LauncherLog.infoWithTag("LauncherButtonActionsExecutor", "LAUNCHER_LIB LBIS", "enqueue action:" + action);
        this.pendingActions.add(action);
        executePendingActions();
    }

    public void enqueueAll(Collection<? extends ButtonAction> actions) {
        LauncherLog.infoWithTag("LauncherButtonActionsExecutor", "LAUNCHER_LIB LBIS", "enqueueAll");
        this.pendingActions.addAll(actions);
        executePendingActions();
    }

    void executePendingActions() {
        LauncherLog.infoWithTag("LauncherButtonActionsExecutor", "LAUNCHER_LIB LBIS", "executePendingActions");
        // The callback is cast to the controller to ask whether a button view is bound. Without
        // one, actions stay queued until a view is bound and this method is called again.
        if (((LauncherButtonController) this.callback).hasButtonView() && this.currentAction == null) {
            // actions rejected by a filter are dropped; polling goes on until one starts
            do {
                final ButtonAction action = this.pendingActions.poll();
                if (action == null) {
                    return;
                }
                boolean passesFilters = true;
                Iterator<ActionFilter> it = this.filters.iterator();
                while (it.hasNext()) {
                    if (!it.next().accepts(action)) {
                        passesFilters = false;
                        break;
                    }
                }
                if (passesFilters) {
                    // Start callbacks run synchronously, before perform is posted.
                    action.runStartCallbacks();
                    this.currentAction = action;
                    // The hook is added when the action starts, after any end callbacks set by the
                    // caller, so those callbacks run first.
                    action.addEndCallback(new Runnable() {
                        @Override
                        public void run() {
                            LauncherButtonActionsExecutor.onActionCompleted(LauncherButtonActionsExecutor.this);
                        }
                    });
                    // Posted, so perform runs on a later looper turn, after enqueue has returned.
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            action.perform();
                        }
                    });
                }
            } while (this.currentAction == null);
        }
    }

    public ButtonAction getCurrentAction() {
        return this.currentAction;
    }

    public void removeFilter(ActionFilter actionFilter) {
        this.filters.remove(actionFilter);
    }

    /**
     * Removes every matching pending action, not only the first. The running action is unaffected.
     */
    public void cancelPending(Predicate<ButtonAction> filter) {
        LauncherLog.infoWithTag("LauncherButtonActionsExecutor", "LAUNCHER_LIB LBIS", "cancelAllPending");
        Iterator<ButtonAction> iterator = this.pendingActions.iterator();
        while (iterator.hasNext()) {
            if (filter.test(iterator.next())) {
                iterator.remove();
            }
        }
    }

    public void clearPending() {
        LauncherLog.infoWithTag("LauncherButtonActionsExecutor", "LAUNCHER_LIB LBIS", "cancelAllPending clear");
        this.pendingActions.clear();
    }
}
