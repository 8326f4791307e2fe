/*
 * Continues a copy after the user picks a destination in the path chooser. It checks the typed
 * name, keeps the source extension and rejects a destination that matches the source. If the
 * destination exists it asks before replacing, then calls ExplorerActivity.copyFile. Every exit
 * that starts no copy sets explorer.suppressRefresh to false, and the copy paths leave the flag
 * unchanged here. ReplaceConfirmCallback receives the existence check, and its two runnables carry
 * out the user's yes or no.
 */
package com.artifex.sonui;

import android.app.Activity;

import com.artifex.solib.FileUtils;
import com.artifex.sonui.editor.Utilities;
import com.picsel.tgv.app.smartoffice2gd.R;

import common.text.util.helpers.LogHelper;

class PathChosenListener implements ChoosePathActivity.PathChooserListener {
    final ExplorerActivity explorer;
    final Activity activity;
    final AppFile file;

    PathChosenListener(ExplorerActivity explorer, Activity activity, AppFile file) {
        this.explorer = explorer;
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onPathChosen(FileBrowser browser) {
        String filename = browser.getFileName();
        if ( !Utilities.isValidFilename(filename)) {
            String body = explorer.getString(R.string.sodk_editor_invalid_file_name);
            Utilities.showMessage(activity, "", body);
            // Each early return clears this flag; leaving it set would keep listing refreshes
            // suppressed.
            explorer.suppressRefresh = false;
            return;
        }
        // make sure extension is the same ...
        String ext = FileUtils.getExtension(file.path);
        // The source extension is put back on the chosen name: a source path ending in .docx with
        // the name report gives a destination id built from report, a dot and docx.
        String dstName = LogHelper.withSeparatorAndExt(filename, ".", ext);
        // refuse to copy a file onto itself
        AppFile dstFile = browser.getFolder().fromId(dstName);
        // The source's isSameAccount test on the destination decides whether this counts as
        // copying a file onto itself.
        if (file.isSameAccount(dstFile)) {
            String msg = explorer.getString(com.artifex.sonui.editor.R.string.sodk_editor_copy_same_file);
            Utilities.showMessage(activity, "", msg);
            explorer.suppressRefresh = false;
            return;
        }

        // check to see if the destination file already exists, and ask the user, if so.
        dstFile.checkSignedIn(new ReplaceConfirmCallback(this, dstFile));
    }

    @Override
    public void onCancel() {
        explorer.suppressRefresh = false;
    }

    class ReplaceConfirmCallback implements AppFile.BoolCallback {
        final PathChosenListener chosenListener;
        final AppFile dstFile;

        ReplaceConfirmCallback(PathChosenListener chosenListener, AppFile dstFile) {
            this.chosenListener = chosenListener;
            this.dstFile = dstFile;
        }

        @Override
        public void onCheck(boolean exists) {
            // When the destination exists, the copy waits for the user's answer, and one of the
            // two runnables finishes the flow.
            if (exists) {
                // confirmation message
                String title = chosenListener.activity.getString(com.artifex.sonui.editor.R.string.sodk_editor_replace_file_title);
                String body = chosenListener.activity.getString(com.artifex.sonui.editor.R.string.sodk_editor_replace_file_body);
                String yesTxt = chosenListener.activity.getString(R.string.sodk_editor_yes);
                String noTxt = chosenListener.activity.getString(R.string.sodk_editor_no);
                // "yes" runnable will copy the file to the destination
                Runnable yes = new ReplaceYesRunnable(this);
                // "no" only clears the busy flag
                Runnable no = new ReplaceNoRunnable(this);
                // show the message then continue in the run() methods below
                Utilities.yesNoMessage(chosenListener.activity, title, body, yesTxt, noTxt, yes, no);
            }
            else {
                // doesn't exist, go ahead and copy
                ExplorerActivity.copyFile(explorer, file, dstFile);
            }
        }

        class ReplaceYesRunnable implements Runnable {
            final ReplaceConfirmCallback confirmCallback;

            ReplaceYesRunnable(ReplaceConfirmCallback confirmCallback) {
                this.confirmCallback = confirmCallback;
            }

            public void run() {
                // Copies the outer listener's source file to the destination held by the callback,
                // the same call as the no-conflict branch.
                ExplorerActivity.copyFile(explorer, file, confirmCallback.dstFile);
            }
        }

        class ReplaceNoRunnable implements Runnable {
            final ReplaceConfirmCallback confirmCallback;

            ReplaceNoRunnable(ReplaceConfirmCallback confirmCallback) {
                this.confirmCallback = confirmCallback;
            }

            public void run() {
                // Declining copies nothing, so the refresh flag is cleared here as in the other
                // exits that start no copy.
                explorer.suppressRefresh = false;
            }
        }
    }
}
