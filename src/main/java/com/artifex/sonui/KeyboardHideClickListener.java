/*
 * Dialog button handler that only hides the soft keyboard for the given edit text. The explorer
 * argument is not stored, and the dialog and button index are ignored.
 */
package com.artifex.sonui;

import android.app.Activity;
import android.content.DialogInterface;

import com.artifex.sonui.editor.SOEditText;
import com.artifex.sonui.editor.Utilities;

class KeyboardHideClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final SOEditText editText;

    KeyboardHideClickListener(ExplorerActivity explorer, Activity activity, SOEditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    public void onClick(DialogInterface dialog, int which) {
        Utilities.hideKeyboard(activity, editText);
    }
}
