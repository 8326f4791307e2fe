package com.artifex.sonui.editor;

/**
 * Asks again for the camera permission, keeping the same action to run once it is granted.
 */
class PermissionRetryRunnable implements Runnable {

    PermissionRetryRunnable(PermissionCameraHandler handler) {
        this.outer = handler;
    }

    final PermissionCameraHandler outer;

    @Override
    public void run() {
        outer.docView.runWithCameraPermission(outer.action);
    }
}
