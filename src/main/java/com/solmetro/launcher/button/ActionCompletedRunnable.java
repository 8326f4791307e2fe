/*
 * Runs on the executor's handler after an action completes. It clears the executor's current
 * action first, because executePendingActions starts a new action only while currentAction is
 * null, and then starts the next pending one.
 */
package com.solmetro.launcher.button;

class ActionCompletedRunnable implements Runnable {
    final LauncherButtonActionsExecutor executor;

    ActionCompletedRunnable(LauncherButtonActionsExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void run() {
        this.executor.currentAction = null;
        this.executor.executePendingActions();
    }
}
