/*
 * Finishes the accounts-permission flow that AppFile.checkAccountPermission starts, once
 * BaseActivity calls this resume handler. It reads the result stored in AppFile.permissionGranted
 * and reports it to AppFile.pendingCompletion. If Android says a rationale should be shown, it
 * first offers a retry dialog. Results are posted to a Handler and the pending completion is
 * cleared after use, so it fires at most once.
 */
package com.artifex.sonui;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.artifex.sonui.editor.BaseActivity;
import com.artifex.sonui.editor.Utilities;
import com.picsel.tgv.app.smartoffice2gd.R;

final class PermissionResumeHandler implements BaseActivity.ResumeHandler
{
    final BaseActivity activity;
    final AppFile file;
    /**
     * Only handed back to checkAccountPermission on a retry; results go to
     * AppFile.pendingCompletion instead.
     */
    final AppFile.CompletionCallback completion;

    PermissionResumeHandler(BaseActivity activity, AppFile file, AppFile.CompletionCallback completion)
    {
        this.activity = activity;
        this.file = file;
        this.completion = completion;
    }

    public void handle() {
        // Unregisters itself first so later resumes do not run it again.
        BaseActivity.setResumeHandler(null);
        if (!AppFile.permissionGranted) {

            // False after a permanent denial, and that case skips the dialog and reports failure
            // below.
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.GET_ACCOUNTS);

            if (showRationale) {
                // show the rationale dialog box
                Utilities.yesNoMessage(activity,
                        activity.getString(R.string.sodk_editor_permission_denied),
                        activity.getString(com.artifex.sonui.editor.R.string.sodk_editor_permission_google_why),
                        activity.getString(R.string.sodk_editor_yes),
                        activity.getString(R.string.sodk_editor_no),
                        new Runnable() {
                            // Yes restarts the whole check, which installs fresh handlers and
                            // requests the permission again.
                            public void run() {
                                // try again
                                AppFile.checkAccountPermission(activity, file, completion);
                            }
                        },
                        new Runnable() {
                            public void run() {
                                // give up
                                Utilities.showMessageAndWait(activity,
                                        activity.getString(R.string.sodk_editor_permission_denied),
                                        activity.getString(com.artifex.sonui.editor.R.string.sodk_editor_permission_google_final),
                                        new Runnable() {
                                            public void run() {
                                                // False is reported only after the user dismisses
                                                // the final message.
                                                if (AppFile.pendingCompletion != null) {
                                                    // A Handler built with no arguments binds to the
                                                    // current thread's Looper. Posting therefore defers
                                                    // the completion until after this dialog callback
                                                    // returns.
                                                    android.os.Handler handler = new android.os.Handler();
                                                    handler.post(new Runnable() {
                                                        public void run() {
                                                            AppFile.pendingCompletion.onComplete(false);
                                                            AppFile.pendingCompletion = null;
                                                        }
                                                    });
                                                }
                                            }
                                        });
                            }
                        });
            } else {
                // No rationale is offered, so failure is reported without a dialog.
                if (AppFile.pendingCompletion != null)
                {
                    android.os.Handler handler = new android.os.Handler();
                    handler.post(new Runnable() {
                        public void run() {
                            AppFile.pendingCompletion.onComplete(false);
                            AppFile.pendingCompletion = null;
                        }
                    });
                }
            }
        } else {
            if (AppFile.pendingCompletion != null)
            {
                android.os.Handler handler = new android.os.Handler();
                handler.post(new Runnable() {
                    public void run() {
                        // permissionGranted is true on this path, so the completion receives true.
                        AppFile.pendingCompletion.onComplete(AppFile.permissionGranted);
                        AppFile.pendingCompletion = null;
                    }
                });
            }
        }
    }
}
