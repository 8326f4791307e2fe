/*
 * Receives the outcome of ChoosePathActivity for a save-as started by SecureDocLeakHandlers. A
 * valid name gets its suffix, becomes an AppFile in the chosen folder, and is passed with a
 * ReplaceDecisionListener to checkSignedIn, which carries the save on. An invalid name or a cancel
 * ends the save-as by clearing the owner's saving flag and SOFileState.mDontAutoOpen. Only a
 * cancel reports to the completion callback, with code 2.
 */
package com.artifex.sonui;

import com.artifex.sonui.editor.SOFileState;
import com.artifex.sonui.editor.SOSaveAsComplete;
import com.artifex.sonui.editor.Utilities;
import com.picsel.tgv.app.smartoffice2gd.R;

class SaveAsPathChooser implements ChoosePathActivity.PathChooserListener {
    final SecureDocLeakHandlers owner;
    final int mode;
    final String extension;
    final SOSaveAsComplete complete;

    SaveAsPathChooser(SecureDocLeakHandlers owner, int mode, String extension,
            SOSaveAsComplete complete) {
        super();
        this.owner = owner;
        this.mode = mode;
        this.extension = extension;
        this.complete = complete;
    }

    public void onPathChosen(FileBrowser browser) {
        String chosenPath = browser.getFileName();
        if(Utilities.isValidFilename(chosenPath)) {
            if (mode == 2) {
                // Mode 2 always gets ".pdf", e.g. "Report" gives "Report.pdf"; other modes add a
                // dot and the extension taken from the original path.
                chosenPath += ".pdf";
            } else {
                chosenPath = chosenPath + "." + SaveAsPathChooser.this.extension;
            }

            AppFile file = browser.getFolder().fromId(chosenPath);
            file.checkSignedIn(new ReplaceDecisionListener(this,file));
        } else {
            Utilities.showMessage(this.owner.activity, "", this.owner.activity.getString(R.string.sodk_editor_invalid_file_name));
            this.owner.saving = false;
            SOFileState.mDontAutoOpen = false;
        }
    }

    public void onCancel() {
        SaveAsPathChooser.this.owner.saving = false;
        SOFileState.mDontAutoOpen = false;
        if (this.complete != null) {
            this.complete.onComplete(2, null);
        }
    }
}
