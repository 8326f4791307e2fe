/*
 * Opens the document once the view tree has finished a layout pass, taking it from one of three
 * sources: an existing session, a saved file state, or the start Uri. Each source sets
 * mCurrentPath and mFileState and hands the session's document to the doc view, the optional pages
 * view and the adapter. A password handler is installed only when mPasswordListener is non-null,
 * and a load listener is always registered; both reach the doc view and activity through this
 * object's fields. Paths that pass their checks end by creating the input view, and early failure
 * exits set mStartupComplete too before showing a message and finishing.
 */
package com.artifex.sonui.editor;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.view.ViewTreeObserver;
import com.artifex.solib.FileUtils;

class DocOpenLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    DocOpenLayoutListener(NUIDocView docView, Activity activity) {
        this.docView = docView;
        this.activity = activity;
    }

    /**
     * Read directly by the load listeners and password runnables built from this object, which
     * keep no references of their own.
     */
    final NUIDocView docView;
    final Activity activity;

    @Override
    public void onGlobalLayout() {
        // one-shot: the document is opened once the view has been laid out
        docView.mDocView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Tabs are selected and refreshed before any document is attached, whichever source
        // follows.
        docView.selectTab(docView.mCurrentTab);
        NUIDocView.refreshTabs(docView);
        // Sources are tried in order: a session wins over a saved state, and the start Uri is used
        // only when both are absent.
        if (docView.mIsSession) {
            // opening from an existing session
            if (docView.mSession.hasLoadError()) {
                // A session that already failed to load still goes through the full setup, only
                // with the UI disabled.
                docView.disableUI();
            }
            docView.mCurrentPath = docView.mSession.getUserPath();
            if (docView.mDocCfgOptions.isFileStateEnabled()) {
                // The file state is looked up by path and template flag, so the session and the
                // store share the same state object for this path.
                docView.mFileState = docView.mFileStateStore.stateForPath(
                        docView.mCurrentPath, docView.mIsTemplate);
            } else {
                throw new UnsupportedOperationException();
            }
            // The state gets foreign data and is attached to the session before openFile, and
            // changes are then cleared so the reopened document starts unmodified.
            docView.mFileState.setForeignData(docView.mForeignData);
            docView.mSession.setFileState(docView.mFileState);
            docView.mFileState.openFile(docView.mIsTemplate);
            docView.mFileState.setHasChanges(false);
            NUIDocView.updateFileName(docView, docView.mFileState.getUserPath());
            // This branch never calls mSession.open; it only hands the session's existing document
            // to the views.
            docView.mDocView.setDoc(docView.mSession.getDoc());
            if (docView.usePagesView())
                docView.mPagesView.setDoc(docView.mSession.getDoc());
            docView.mAdapter.setDoc(docView.mSession.getDoc());
            if (docView.mPasswordListener != null)
                docView.mSession.setPasswordHandler(
                        new PasswordRequiredRunnable(this)
                );
            docView.mSession.addLoadListener(
                    new SessionLoadListener(this)
            );

            if (docView.usePagesView()) {
                // The integer resource is a percentage, so a value of 20 gives a scale of 0.2f,
                // the fixed value the other two branches use.
                float scaleVal =
                        ((float) docView.getResources().getInteger(R.integer.sodk_editor_pagelist_width_percentage)
                        / 100.0f);
                docView.mPagesView.setScale(scaleVal);
            }
        } else if (docView.mState != null) {
            if (docView.mDocCfgOptions.isFileStateEnabled()) {
                // opening from a saved file state
                docView.mCurrentPath =
                        docView.mState.getOpenedPath();
                NUIDocView.updateFileName(docView,
                        docView.mState.getUserPath());
                // The saved state object itself becomes mFileState with no store lookup, and
                // unlike the other branches its change flag is not reset here.
                docView.mFileState =
                        docView.mState;
                docView.mFileState.openFile(docView.mIsTemplate);
                // A new session is created, and the handlers are registered before open so they
                // are in place for any callbacks the open produces.
                docView.mSession = new SODocSession(activity, docView.mLibrary);
                docView.mSession.setFileState(docView.mFileState);
                if (docView.mPasswordListener != null)
                    docView.mSession.setPasswordHandler(new StatePasswordRunnable(this)
                    );
                docView.mSession.addLoadListener(
                        new StateSessionLoadListener(this)
                );
                // The session opens the state's internal path, not the user path, and its document
                // is read straight after open returns.
                docView.mSession.open(docView.mFileState.getInternalPath(), docView.mDocCfgOptions);
                docView.mDocView.setDoc(docView.mSession.getDoc());
                if (docView.usePagesView())
                    docView.mPagesView.setDoc(docView.mSession.getDoc());
                docView.mAdapter.setDoc(docView.mSession.getDoc());
                if (docView.usePagesView())
                    docView.mPagesView.setScale(0.2f);
            } else {
                throw new UnsupportedOperationException();
            }
        } else {
            // we are starting with a new Uri
            if (docView.mStartUri == null) {
                // Each early exit sets mStartupComplete before showing the message, so startup
                // counts as finished even when nothing opened.
                docView.mStartupComplete = true;
                Utilities.showMessageAndFinish(
                        activity,
                        docView.getContext().getString(R.string.sodk_editor_error_opening_doc),
                        docView.getContext().getString(R.string.sodk_editor_invalid_location)
                );
                return;
            }
            String scheme = docView.mStartUri.getScheme();
            // The scheme is compared without regard to case, and a null scheme takes the getPath
            // branch below.
            if (scheme != null && scheme.equalsIgnoreCase("content")) {
                // results starting with "---" are error markers, not paths
                String path = FileUtils.exportContentUri(docView.getContext(), docView.mStartUri);
                // The exact "---fileOpen" result is checked first so it gets its own message; any
                // other "---" result has the temp-file reason appended.
                if (path.equals("---fileOpen")) {
                    docView.mStartupComplete = true;
                    Utilities.showMessageAndFinish(
                            activity,
                            docView.getContext().getString(R.string.sodk_editor_content_error),
                            docView.getContext().getString(R.string.sodk_editor_error_opening_from_other_app)
                    );
                    return;
                }
                if (path.startsWith("---")) {
                    docView.mStartupComplete = true;
                    String reason = docView.getResources().getString(R.string.sodk_editor_cant_create_temp_file);
                    Utilities.showMessageAndFinish(
                            activity,
                            docView.getContext().getString(R.string.sodk_editor_content_error),
                            docView.getContext().getString(R.string.sodk_editor_error_opening_from_other_app) + ": \n\n" + reason
                    );
                    return;
                }

                docView.mCurrentPath = path;
                // For a template, the copy exported from the content Uri is marked for deletion on
                // close.
                if (docView.mIsTemplate) {
                    docView.addDeleteOnClose(docView.mCurrentPath);
                }

            } else {
                docView.mCurrentPath = docView.mStartUri.getPath();
                // A Uri with no path component, such as an opaque one, ends here with an error and
                // a log line.
                if (docView.mCurrentPath == null) {
                    docView.mStartupComplete = true;
                    Utilities.showMessageAndFinish(
                            activity,
                            docView.getContext().getString(R.string.sodk_editor_invalid_file_name),
                            docView.getContext().getString(R.string.sodk_editor_error_opening_from_other_app)
                    );
                    Log.e("NUIDocView", " Uri has no path: " + docView.mStartUri.toString());
                    return;
                }
            }

            NUIDocView.updateFileName(docView, docView.mCurrentPath);

            // Only this branch falls back to SOFileStateDummy when file state is disabled; the
            // other two throw in that case.
            if (docView.mDocCfgOptions.isFileStateEnabled()) {
                docView.mFileState =
                        docView.mFileStateStore.stateForPath(docView.mCurrentPath, docView.mIsTemplate);
            } else {
                docView.mFileState = new SOFileStateDummy(docView.mCurrentPath);
            }

            docView.mFileState.openFile(docView.mIsTemplate);

            docView.mFileState.setHasChanges(false);
            docView.mSession = new SODocSession(activity, docView.mLibrary);
            docView.mSession.setFileState(docView.mFileState);
            if (docView.mPasswordListener != null)
                docView.mSession.setPasswordHandler(
                        new UriPasswordRunnable(this));
            docView.mSession.addLoadListener(
                    new UriSessionLoadListener(this)
            );
            docView.mSession.open(docView.mFileState.getInternalPath(), docView.mDocCfgOptions);
            docView.mDocView.setDoc(docView.mSession.getDoc());
            if (docView.usePagesView())
                docView.mPagesView.setDoc(docView.mSession.getDoc());
            docView.mAdapter.setDoc(docView.mSession.getDoc());
            if (docView.usePagesView())
                docView.mPagesView.setScale(0.2f);
        }
        // Reached by all three branches once setup succeeds; the input view is created only after
        // a document has been handed to the views.
        docView.createInputView();

        docView.mStartupComplete = true;
    }
}
