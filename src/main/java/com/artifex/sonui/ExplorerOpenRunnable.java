/*
 * When run, signs the file out through the given activity and then refreshes the explorer listing
 * from the status callback. The refresh happens whatever the result code, so the list updates even
 * if sign-out fails.
 */
package com.artifex.sonui;

import android.app.Activity;

class ExplorerOpenRunnable implements Runnable {
    final ExplorerActivity explorer;
    final AppFile file;
    final Activity activity;

    ExplorerOpenRunnable(ExplorerActivity explorer, AppFile file, Activity activity) {
        this.explorer = explorer;
        this.file = file;
        this.activity = activity;
    }

    public void run() {
        file.signOut(activity, new AppFile.StatusCallback() {
            @Override
            public void onStatus(AppFile.ResultCode result) {
                explorer.refreshListing();
            }
        });
    }
}
