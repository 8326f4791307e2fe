/*
 * Finishes a save-as to a remote file. After the document is saved to the file state's internal
 * path, the AppFile signs in with displayName pointing at that saved file. If sign-in succeeds,
 * the state takes the file's url as its user path, gets a thumbnail, and stores the file as
 * foreign data. Each outcome clears the owner's saving flag and reports to the callback with the
 * url: 0 for success, 2 for a cancelled sign-in, and 1 for any failure.
 */
package com.artifex.sonui;

import com.artifex.solib.SODocSaveListener;
import com.artifex.sonui.editor.BaseActivity;
import com.artifex.sonui.editor.R;
import com.artifex.sonui.editor.SODocSession;
import com.artifex.sonui.editor.SOFileState;
import com.artifex.sonui.editor.SOSaveAsComplete;
import com.artifex.sonui.editor.Utilities;

class SaveAsListener implements SODocSaveListener {

    final SecureDocLeakHandlers owner;
    final AppFile file;
    final SOFileState state;
    final SODocSession session;
    final SOSaveAsComplete callback;

    SaveAsListener(SecureDocLeakHandlers owner, AppFile file, SOFileState state, SODocSession session, SOSaveAsComplete callback) {
        this.owner = owner;
        this.file = file;
        this.state = state;
        this.session = session;
        this.callback = callback;
    }

    @Override
    public void onComplete(int result, int reason) {
        // The owner's progress dialog is dismissed first, whatever the result.
        this.owner.progressDialog.dismiss();

        if (result == 0) {

            // displayName points at the saved internal file for signIn. It is reset to url only
            // after a successful sign-in.
            this.file.displayName = this.state.getInternalPath();
            this.file.signIn(BaseActivity.getCurrentActivity(), new AppFile.StatusCallback() {

                @Override
                public void onStatus(AppFile.ResultCode status) {

                    if (status == AppFile.ResultCode.Success) {

                        // The user path is set before the thumbnail is made. displayName is reset
                        // to url before toString, so the foreign data is built with the url rather
                        // than the internal path.
                        SaveAsListener.this.state.setUserPath(SaveAsListener.this.file.url);
                        SaveAsListener.this.session.createThumbnail(SaveAsListener.this.state);
                        SaveAsListener.this.file.displayName = SaveAsListener.this.file.url;
                        SaveAsListener.this.state.setForeignData(SaveAsListener.this.file.toString());
                        // saving is cleared and the callback called only after the user dismisses
                        // the message, so the caller hears of success only once the message is
                        // closed.
                        Utilities.showMessageAndWait(SaveAsListener.this.owner.activity,
                                SaveAsListener.this.owner.activity.getString(R.string.sodk_editor_saved_body),
                                SaveAsListener.this.owner.activity.getString(R.string.sodk_editor_saved_body),
                                new Runnable() {
                                    public void run() {
                                        SaveAsListener.this.owner.saving = false;
                                        SaveAsListener.this.callback.onComplete(0, SaveAsListener.this.file.url);
                                    }
                                });

                    } else if (status == AppFile.ResultCode.Cancel) {

                        // A cancelled sign-in shows no message and reports code 2 at once.
                        SaveAsListener.this.owner.saving = false;
                        SaveAsListener.this.callback.onComplete(2, SaveAsListener.this.file.url);

                    } else {

                        Utilities.showMessageAndWait(SaveAsListener.this.owner.activity,
                                SaveAsListener.this.owner.activity.getString(R.string.sodk_editor_error_saving_document),
                                SaveAsListener.this.owner.activity.getString(R.string.sodk_editor_error_saving_document),
                                new Runnable() {
                                    public void run() {
                                        SaveAsListener.this.owner.saving = false;
                                        SaveAsListener.this.callback.onComplete(1, SaveAsListener.this.file.url);
                                    }
                                });
                    }
                }
            });
        } else {
            // A failed save clears the user path, shows the reason code, and reports 1 without
            // attempting sign-in.
            this.state.setUserPath(null);
            String msg = String.format((this.owner.activity
                    .getString(com.picsel.tgv.app.smartoffice2gd.R.string.sodk_editor_error_saving_document_code)), reason);
            Utilities.showMessage(this.owner.activity, this.owner.activity
                    .getString(com.picsel.tgv.app.smartoffice2gd.R.string.sodk_editor_error), msg);
            this.owner.saving = false;
            this.callback.onComplete(1, this.file.url);
        }
    }
}
