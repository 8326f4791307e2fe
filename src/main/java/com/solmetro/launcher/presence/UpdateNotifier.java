/*
 * Runnable that PresenceManager posts to deliver one state to one listener on the handler's
 * thread. It catches any Throwable from the listener and logs it against the manager, so the error
 * does not leave run.
 */
package com.solmetro.launcher.presence;

import com.solmetro.launcher.util.LauncherLog;

class UpdateNotifier implements Runnable {

    final PresenceManager manager;
    final PresenceListener listener;
    final PresenceState state;

    @Override
    public void run() {
        try {
            listener.onPresenceUpdate(state);
        } catch (Throwable e) {
            LauncherLog.debugWithTag(manager, PresenceManager.LOG_TAG, "updateListener: error in onPresenceUpdate call: " + e);
        }
    }

    UpdateNotifier(PresenceManager manager, PresenceListener listener, PresenceState state) {
        this.manager = manager;
        this.listener = listener;
        this.state = state;
    }

}
