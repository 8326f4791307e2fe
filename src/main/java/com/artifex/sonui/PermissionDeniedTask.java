/*
 * Shows the permission-denied title and final explanation on the handler's activity, waits for the
 * user, then runs FinishActivityTask to close that activity.
 */
package com.artifex.sonui;

import com.artifex.sonui.editor.Utilities;
import com.picsel.tgv.app.smartoffice2gd.R;

class PermissionDeniedTask implements Runnable
{
    final PermissionHandler handler;

    PermissionDeniedTask(PermissionHandler handler)
    {
        this.handler = handler;
    }

    public void run()
    {
        Utilities.showMessageAndWait(handler.activity,
                handler.owner.getString(R.string.sodk_editor_permission_denied),
                handler.owner.getString(com.artifex.sonui.editor.R.string.sodk_editor_permission_final),
                new FinishActivityTask(this));
    }
}
