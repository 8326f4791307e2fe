package com.artifex.sonui.editor;

/**
 * Runs when the user declines to be asked again and reports the camera permission as denied.
 */
class PermissionDeniedRunnable implements Runnable {

    PermissionDeniedRunnable(PermissionCameraHandler handler) {
        this.outer = handler;
    }

    final PermissionCameraHandler outer;

    @Override
    public void run() {
        Utilities.showMessage(outer.activity,
                outer.activity.getString(R.string.sodk_editor_permission_denied),
                outer.activity.getString(R.string.sodk_editor_permission_camera));
    }
}
