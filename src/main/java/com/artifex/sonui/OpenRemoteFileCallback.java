/*
 * Opens a remote file in SlideShowActivity once connecting has reported a status. On any status
 * other than Fail, it builds a document for the file's displayName, wraps it in a SODocSession,
 * and posts a runnable that registers a load listener and then opens the session. When loading
 * completes, the listener hands the session to SlideShowActivity and starts it with request code
 * 1. Load errors are shown as messages, and a cancel aborts the session.
 */
package com.artifex.sonui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.artifex.solib.ConfigOptions;
import com.artifex.sonui.editor.SODocSession;
import com.artifex.sonui.editor.SlideShowActivity;
import com.artifex.sonui.editor.Utilities;
import com.picsel.tgv.app.smartoffice2gd.R;

final class OpenRemoteFileCallback implements AppFile.StatusCallback
{

    final Activity activity;
    final ChooseDocItem item;
    final ConfigOptions options;

    OpenRemoteFileCallback(Activity activity, ChooseDocItem item, ConfigOptions options)
    {
        this.activity = activity;
        this.item = item;
        this.options = options;
    }

    @Override
    public void onStatus(AppFile.ResultCode result)
    {
        // Only Fail is treated as an error. Every other result code goes on to open displayName.
        if (result == AppFile.ResultCode.Fail)
        {
            Utilities.showMessage(activity, activity.getString(R.string.sodk_editor_error), activity.getString(com.artifex.sonui.editor.R.string.sodk_editor_error_copying_from_remote));
        }
        else
        {
            // The document and session are created here, but opening is posted to a Handler, so it
            // runs on a later pass of the looper.
            com.artifex.solib.a_2 doc = com.artifex.solib.c_2.a(activity, item.file.displayName);
            final SODocSession session = new SODocSession(activity, doc);
            Utilities.hideKeyboard(activity);
            new Handler().post(new OpenSessionRunnable(session));
        }
    }

    class OpenSessionRunnable implements Runnable
    {
        final SODocSession session;

        OpenSessionRunnable(SODocSession session)
        {
            this.session = session;
        }

        public void run()
        {
            // The listener is added before open, so no load event is missed.
            session.addLoadListener(new SessionLoadListener(this));
            session.open(item.file.displayName, options);
        }
        class SessionLoadListener implements SODocSession.SODocSessionLoadListener {

            final OpenSessionRunnable runnable;
            /**
             * Ensures the slide show is launched only once, even if onDocComplete fires again.
             */
            private boolean notified;

            SessionLoadListener(OpenSessionRunnable runnable)
            {
                this.runnable = runnable;
                notified = false;
            }

            public void onLayoutCompleted() {
            }

            public void onPageLoad(int pageNum) {}

            public void onCancel() {
                this.runnable.session.abort();
            }

            public void onDocComplete() {
                if (!this.notified) {
                    this.notified = true;
                    // The listener removes itself, so later load events from this session no
                    // longer reach it.
                    this.runnable.session.removeLoadListener(this);
                    // The session is passed through a static setter before the activity starts,
                    // because the Intent carries only the target class.
                    SlideShowActivity.setSession(this.runnable.session);
                    Intent intent = new Intent(activity, SlideShowActivity.class);
                    activity.startActivityForResult(intent, 1);
                    return;
                }
            }

            public void onError(int code, int recoveredType) {
                String title = activity.getString(R.string.sodk_editor_unable_to_load_document_title);
                // The error code is turned into readable text; the session itself is left
                // untouched.
                String message = Utilities.getOpenErrorDescription(activity, code);
                Utilities.showMessage(activity, title, message);
            }

            public void onSelectionChanged(int anchor, int focus) {
            }
        }
    }
}
