// Stand-in for the secure-container SDK class com.solmetro.gd.log.GDLogManager. The log upload service is not
// rebuilt: openLogUploadUI shows a simple dialog over the resumed activity and startUpload records the request
// (uploadsRequested()); both throw GDNotAuthorizedError while the container is not authorized.
package com.solmetro.gd.log;

import android.app.Activity;
import android.app.AlertDialog;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.error.GDNotAuthorizedError;

public class GDLogManager {
    private static final GDLogManager INSTANCE = new GDLogManager();
    private int uploads;

    public static GDLogManager getInstance() { return INSTANCE; }

    public void openLogUploadUI() {
        check();
        Activity a = GDAndroid.getInstance().currentActivity();
        if (a != null) {
            new AlertDialog.Builder(a).setTitle("Upload logs").setMessage("Uploading the container logs.")
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    public synchronized void startUpload() {
        check();
        uploads++;
    }

    /** How many uploads were requested. */
    public synchronized int uploadsRequested() { return uploads; }

    private static void check() {
        if (!GDAndroid.getInstance().isAuthorized()) throw new GDNotAuthorizedError("Not authorized");
    }
}
