/*
 * Finishes a save to a new path for a remote file. On success it signs the file in with
 * displayName set to that path. Then, for any sign-in status, it clears the owner's saving flag,
 * shows the saved message, and records a thumbnail, access time and foreign data on the file state
 * found for the file's url. On a failed save it dismisses the progress dialog, clears saving, and
 * shows the reason code. No completion callback is invoked on either path.
 */
package com.artifex.sonui;

import com.artifex.solib.SODocSaveListener;
import com.artifex.sonui.editor.BaseActivity;
import com.artifex.sonui.editor.R;
import com.artifex.sonui.editor.SODocSession;
import com.artifex.sonui.editor.SOFileDatabase;
import com.artifex.sonui.editor.SOFileState;
import com.artifex.sonui.editor.Utilities;

class SaveCompleteListener implements SODocSaveListener {

    final SecureDocLeakHandlers owner;
    final AppFile file;
    final String newPath;
    final SODocSession session;

    SaveCompleteListener(SecureDocLeakHandlers owner, AppFile file, String newPath, SODocSession session) {
        this.owner = owner;
        this.file = file;
        this.newPath = newPath;
        this.session = session;
    }

    @Override
    public void onComplete(int result, int reason) {
        if (result == 0) {
            this.owner.progressDialog.dismiss();
            // displayName points at the saved copy before signIn is called.
            this.file.displayName = this.newPath;
            this.file.signIn(BaseActivity.getCurrentActivity(), new AppFile.StatusCallback() {
                @Override
                public void onStatus(AppFile.ResultCode status) {
                    // Every sign-in status, success or otherwise, runs this same block.
                    SaveCompleteListener.this.owner.saving = false;

                    Utilities.showMessage(SaveCompleteListener.this.owner.activity,
                                    SaveCompleteListener.this.owner.activity
                                            .getString(R.string.sodk_editor_saved_body),
                                    SaveCompleteListener.this.owner.activity
                                            .getString(R.string.sodk_editor_saved_body));

                    // The state is looked up by the file's url, not by newPath.
                    SOFileState state = SOFileDatabase.getDatabase()
                            .stateForPath(SaveCompleteListener.this.file.url, false, true);
                    SaveCompleteListener.this.session.createThumbnail(state);
                    state.updateAccess();
                    // add foreign data to this file descriptor
                    SaveCompleteListener.this.file.displayName = SaveCompleteListener.this.file.url;
                    state.setForeignData(SaveCompleteListener.this.file.toString());
                }
            });
        } else {
            this.owner.progressDialog.dismiss();
            this.owner.saving = false;
            String msg = String.format(this.owner.activity
                    .getString(com.picsel.tgv.app.smartoffice2gd.R.string.sodk_editor_error_saving_document_code), reason);
            Utilities.showMessage(this.owner.activity, this.owner.activity
                    .getString(com.picsel.tgv.app.smartoffice2gd.R.string.sodk_editor_error), msg);
        }
    }
}
