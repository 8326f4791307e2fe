/*
 * Clears the not-touchable window flag on an activity held only through a weak reference, so a
 * posted instance does not keep the activity alive and the window takes touches again once it
 * runs.
 */
package com.solmetro.launcher;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

class ClearWindowFlagRunnable implements Runnable {
    final WeakReference activityRef;

    ClearWindowFlagRunnable(LauncherButtonController launcher, WeakReference activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public void run() {
        // The activity may have been collected after the runnable was created; then get returns
        // null and nothing is done.
        Activity activity = (Activity) activityRef.get();
        if (activity != null) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }
}
