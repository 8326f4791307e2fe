/*
 * Handles the end of copying a remote file to a local copy. A failed copy shows an error; a good
 * copy opens a document session on the local copy and hands it to the print handler once loading
 * completes. onStatus builds the session and posts an OpenSessionRunnable to a Handler. That
 * runnable attaches a SessionLoadListener before calling open. The listener acts only on the first
 * completion: it stores the file state for printing and then calls printHandler. Load errors show
 * a message, and cancel aborts the session.
 */
package com.artifex.sonui;

import android.app.Activity;
import android.os.Handler;

import com.artifex.solib.DocLibrary;
import com.artifex.solib.DocLibraryFactory;
import com.artifex.sonui.editor.SODocSession;
import com.artifex.sonui.editor.SOFileDatabase;
import com.artifex.sonui.editor.SOFileState;
import com.artifex.sonui.editor.Utilities;
import com.picsel.tgv.app.smartoffice2gd.R;

class CopyCompleteListener implements AppFile.StatusCallback {
    final ExplorerActivity explorer;
    final ChooseDocItem item;
    final SecureDocLeakHandlers handler;

    CopyCompleteListener(ExplorerActivity explorer, ChooseDocItem item, SecureDocLeakHandlers handler) {
        this.explorer = explorer;
        this.item = item;
        this.handler = handler;
    }

    @Override
    public void onStatus(AppFile.ResultCode result) {
        // Cleared before the result is checked, so listing refreshes are turned back on after both
        // failure and success.
        explorer.suppressRefresh = false;
        if (result == AppFile.ResultCode.Fail) {
            Utilities.showMessage(explorer, explorer.getString(R.string.sodk_editor_error), explorer.getString(com.artifex.sonui.editor.R.string.sodk_editor_error_copying_from_remote));
            return;
        }
        // copy succeeded, now open session on the local copy
        DocLibrary docHandle = DocLibraryFactory.forPath(explorer, item.file.displayName);
        SODocSession session = new SODocSession(explorer, docHandle);
        Utilities.hideKeyboard(explorer);
        // new Handler() binds to the calling thread's looper, so the session opens on that thread
        // after onStatus returns, not inside the callback.
        new Handler().post(new OpenSessionRunnable(this, session, explorer));
    }

    class OpenSessionRunnable implements Runnable {
        final CopyCompleteListener copyListener;
        final SODocSession session;
        final Activity activity;

        OpenSessionRunnable(CopyCompleteListener copyListener, SODocSession session, Activity activity) {
            this.copyListener = copyListener;
            this.session = session;
            this.activity = activity;
        }

        public void run() {
            session.addLoadListener(new SessionLoadListener(this));
            session.open(copyListener.item.file.displayName, copyListener.explorer.config);
        }

        class SessionLoadListener implements SODocSession.SODocSessionLoadListener {
            /**
             * Guards against onDocComplete firing more than once; only the first call prints.
             */
            private boolean loaded;
            final OpenSessionRunnable runnable;

            public void onPageLoad(int pageNumber) {}

            public void onLayoutCompleted() {}

            SessionLoadListener(OpenSessionRunnable runnable) {
                this.runnable = runnable;
                loaded = false;
            }

            public void onDocComplete() {
                if (!loaded) {
                    loaded = true;
                    // Detaches first, so later load events on this session no longer reach this
                    // listener.
                    runnable.session.removeLoadListener(this);

                    // Looks up the saved state by display name, passing false; its string form is
                    // passed to setFileStateForPrint before the print handler runs.
                    SOFileState state = SOFileDatabase.getDatabase().stateForPath(runnable.copyListener.item.file.displayName, false);
                    Utilities.setFileStateForPrint(SOFileState.toString(state));

                    runnable.copyListener.handler.printHandler(runnable.session);
                }
            }

            /**
             * Only shows a message with a description derived from errCode; retry is ignored, and
             * the listener stays attached with loaded still false.
             */
            public void onError(int errCode, int retry) {
                String title = runnable.activity.getString(R.string.sodk_editor_unable_to_load_document_title);
                String text = Utilities.getOpenErrorDescription(runnable.activity, errCode);
                Utilities.showMessage(runnable.activity, title, text);
            }

            public void onCancel() {
                runnable.session.abort();
            }

            @Override
            public void onSelectionChanged(int startPosition, int endPosition) {

            }
        }
    }
}
