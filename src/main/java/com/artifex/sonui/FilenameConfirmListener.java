/*
 * Handles the confirm button of a rename dialog. It reads the typed name and re-prompts if the
 * name is invalid. Otherwise it appends the extension when one was given, hides the keyboard and
 * asks ExplorerActivity to rename the file. RefreshCallback holds a back-reference to this
 * listener, so code that receives the callback can reach the explorer.
 */
package com.artifex.sonui;

import android.app.Activity;
import android.content.DialogInterface;

import com.artifex.sonui.editor.SOEditText;
import com.artifex.sonui.editor.Utilities;
import com.picsel.tgv.app.smartoffice2gd.R;

import common.text.util.helpers.LogHelper;

class FilenameConfirmListener implements DialogInterface.OnClickListener {
    final ExplorerActivity explorer;
    final SOEditText editText;
    final Activity activity;
    final AppFile file;
    final String extension;

    FilenameConfirmListener(ExplorerActivity explorer,
                            SOEditText editText, Activity activity,
                            AppFile file, String extension) {
        this.explorer = explorer;
        this.editText = editText;
        this.activity = activity;
        this.file = file;
        this.extension = extension;
    }

    public void onClick(DialogInterface dialog, int which) {
        String filename = editText.getText().toString();
        if ( !Utilities.isValidFilename(filename)) {
            String title = "";
            String body = explorer.getString(R.string.sodk_editor_invalid_file_name);
            // re-prompt via message
            Runnable runnable = new Runnable() {
                public void run() {
                    // Runs only after the user dismisses the invalid-name message and reopens the
                    // rename dialog for the same file, so nothing is renamed.
                    ExplorerActivity.showRenameDialog(explorer, file);
                }
            };
            Utilities.showMessageAndWait(activity, title, body, runnable);
            return;
        }
        // append the extension, if there is one
        if (extension != null && !extension.isEmpty()) {
            // The extension goes after whatever withSeparator builds from the name and a dot; a
            // null or empty extension leaves the typed name as it is.
            StringBuilder sb = LogHelper.withSeparator(filename, ".");
            sb.append(extension);
            filename = sb.toString();
        }
        Utilities.hideKeyboard(activity, editText);
        // ThumbnailCopyListener casts the callback it receives to RefreshCallback to reach
        // confirmListener.explorer, so this type must stay the callback passed here.
        ExplorerActivity.renameFile(explorer, file, filename, new RefreshCallback(this));
    }

    // lets the copy listener reach the explorer to refresh it
    class RefreshCallback implements ExplorerActivity.Callback {
        final FilenameConfirmListener confirmListener;

        RefreshCallback(FilenameConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
        }
    }
}
