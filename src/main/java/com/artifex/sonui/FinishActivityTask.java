/*
 * Finishes the activity held by the denied task's permission handler once the final denial message
 * is dismissed.
 */
package com.artifex.sonui;

class FinishActivityTask implements Runnable
{
    final PermissionDeniedTask task;

    FinishActivityTask(PermissionDeniedTask task)
    {
        this.task = task;
    }
    public void run()
    {
        task.handler.activity.finish();
    }
}
