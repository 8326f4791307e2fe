/*
 * Receives the boolean that AppFile.checkSignedIn reports for the chosen file and decides how a
 * save-as goes on. When the value is true it asks with a yes/no dialog whose answers run
 * ReplaceConfirmAction or ReplaceCancelAction. Otherwise it saves at once, exactly as the confirm
 * action does. It reaches the handler, mode and completion callback through the chooser it was
 * built with.
 */
package com.artifex.sonui;

import com.artifex.sonui.editor.R;
import com.artifex.sonui.editor.SOFileState;
import com.artifex.sonui.editor.Utilities;

class ReplaceDecisionListener implements AppFile.BoolCallback {
    final SaveAsPathChooser chooser;
    final AppFile file;

    ReplaceDecisionListener(SaveAsPathChooser chooser,
            AppFile file) {
        super();
        this.chooser = chooser;
        this.file = file;
    }

    public void onCheck(boolean exists) {
        if (exists) {
            Utilities.yesNoMessage(this.chooser.owner.activity, this.chooser.owner.activity.getString(R.string.sodk_editor_replace_file_title), this.chooser.owner.activity.getString(R.string.sodk_editor_replace_file_body), this.chooser.owner.activity.getString(com.picsel.tgv.app.smartoffice2gd.R.string.sodk_editor_yes), this.chooser.owner.activity.getString(com.picsel.tgv.app.smartoffice2gd.R.string.sodk_editor_no), new ReplaceConfirmAction(this), new ReplaceCancelAction(this));
            return;
        }

        SecureDocLeakHandlers.saveToChosenPath(this.chooser.owner, this.chooser.mode, this.file, this.chooser.complete);
        SOFileState.mDontAutoOpen = false;
    }
}
