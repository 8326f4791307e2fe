/*
 * Runs when the user declines a retry of the camera permission, showing the same denial message
 * the handler shows when no rationale is offered.
 */
package com.artifex.sonui.editor;

class PermissionDeniedRunnable implements Runnable {

    PermissionDeniedRunnable(PermissionCameraHandler handler) {
        this.cameraHandler = handler;
    }

    final PermissionCameraHandler cameraHandler;

    @Override
    public void run() {
        Utilities.showMessage(cameraHandler.activity,
                cameraHandler.activity.getString(R.string.sodk_editor_permission_denied),
                cameraHandler.activity.getString(R.string.sodk_editor_permission_camera));
    }
}
