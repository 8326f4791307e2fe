/*
 * Asks for storage permission again, which registers a new PermissionHandler for the result.
 */
package com.artifex.sonui;

class PermissionRetryTask implements Runnable
{
    final PermissionHandler handler;

    PermissionRetryTask(PermissionHandler handler)
    {
        this.handler = handler;
    }
    public void run()
    {
        handler.owner.requestStoragePermission();
    }
}
