/*
 * Handles the storage permission result for ExplorerActivity's request code 1. A grant builds the
 * UI through setupUi. A denial for which the platform asks for a rationale offers a yes/no choice:
 * yes requests again through PermissionRetryTask, and no shows a final message through
 * PermissionDeniedTask. Any other denial finishes the activity at once. The handler unregisters
 * itself before checking the code, so each retry registers a new one through
 * requestStoragePermission.
 */
package com.artifex.sonui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.artifex.sonui.editor.BaseActivity;
import com.artifex.sonui.editor.Utilities;
import com.picsel.tgv.app.smartoffice2gd.R;

class PermissionHandler implements BaseActivity.PermissionResultHandler
{
    final ExplorerActivity owner;
    final Activity activity;

    PermissionHandler(ExplorerActivity owner, Activity activity)
    {
        this.owner = owner;
        this.activity = activity;
    }

    public boolean handle(int requestCode, String[] permissions, int[] grantResults)
    {
        // clear the handler
        BaseActivity.setPermissionResultHandler(null);

        if (requestCode == 1)
        {
            // we handled it
            if ((grantResults.length > 0) && (grantResults[0]  == PackageManager.PERMISSION_GRANTED))
            {
                owner.setupUi();
            }
            else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                Utilities.yesNoMessage(
                        activity,
                        owner.getString(R.string.sodk_editor_permission_denied),
                        owner.getString(com.artifex.sonui.editor.R.string.sodk_editor_permission_why),
                        owner.getString(R.string.sodk_editor_yes),
                        owner.getString(R.string.sodk_editor_no),
                        new PermissionRetryTask(this),
                        new PermissionDeniedTask(this));
            }
            else
            {
                activity.finish();
            }
            return true;
        }
        // Other request codes are not handled here, although the handler has still been cleared.
        return false;
    }
}
