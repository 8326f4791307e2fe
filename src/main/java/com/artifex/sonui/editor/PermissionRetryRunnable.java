/*
 * Restarts the camera permission flow for the same pending action when the user agrees to be asked
 * again.
 */
package com.artifex.sonui.editor;

class PermissionRetryRunnable implements Runnable {

    PermissionRetryRunnable(PermissionCameraHandler handler) {
        this.cameraHandler = handler;
    }

    final PermissionCameraHandler cameraHandler;

    @Override
    public void run() {
        cameraHandler.docView.runWithCameraPermission(cameraHandler.action);
    }
}
