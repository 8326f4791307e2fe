/*
 * Handles the camera permission result for request code 1. On grant it posts the pending action to
 * a new Handler; on denial it either offers a yes/no retry dialog, when Android says a rationale
 * should be shown, or shows a denial message. The handler removes itself from BaseActivity first,
 * so it answers a single result. Yes leads to PermissionRetryRunnable, which asks again for the
 * same action, and no to PermissionDeniedRunnable, which shows the same denial message.
 */
package com.artifex.sonui.editor;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import androidx.core.app.ActivityCompat;

class PermissionCameraHandler implements BaseActivity.PermissionResultHandler {

    PermissionCameraHandler(NUIDocView docView, BaseActivity activity, Runnable action) {
        this.docView = docView;
        this.activity = activity;
        this.action = action;
    }

    final NUIDocView docView;
    final BaseActivity activity;
    /**
     * Kept so a retry can pass the same action back to runWithCameraPermission.
     */
    final Runnable action;

    @Override
    public boolean handle(int requestCode, String[] permissions, int[] grantResults) {
        // clear handler
        BaseActivity.setPermissionResultHandler(null);

        // Any other request code does nothing, yet the method still returns true, so the result
        // counts as handled.
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, continue now
                    Handler h = new Handler();
                    // The action is posted rather than called, so it runs later on the calling
                    // thread's looper, after this callback returns.
                    h.post(action);
                } else {
                    // user denied permission.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            activity,
                            Manifest.permission.CAMERA)
                    ) {
                        // explain why the permission is needed and offer to ask again
                        Utilities.yesNoMessage(activity,
                                activity.getString(R.string.sodk_editor_permission_denied),
                                activity.getString(R.string.sodk_editor_permission_camera_why),
                                activity.getString(R.string.sodk_editor_yes),
                                activity.getString(R.string.sodk_editor_no),
                                new PermissionRetryRunnable(this),
                                new PermissionDeniedRunnable(this));
                    } else {
                        // tell the user that the permission was denied
                        Utilities.showMessage(activity,
                                activity.getString(R.string.sodk_editor_permission_denied),
                                activity.getString(R.string.sodk_editor_permission_camera));
                    }
                }
                break;
        }
        return true;
    }

}
