/*
 * Handles a choice in an explorer item's popup menu. The tapped row's position indexes the options
 * list, and the Integer stored there selects the action. The actions are pick destination, rename,
 * share, delete, remote open, open with a data-leak check, and log out. Delete and log-out ask for
 * confirmation first and run ExplorerOpenRunnable when the user confirms.
 */
package com.artifex.sonui;

import android.view.View;
import android.widget.AdapterView;

import com.artifex.solib.ConfigOptions;
import com.artifex.sonui.editor.R;
import com.artifex.sonui.editor.Utilities;

import java.util.ArrayList;

class MenuItemClickListener implements AdapterView.OnItemClickListener
{
    final ExplorerActivity activity;
    /**
     * A raw list of Integer action codes that parallels the menu rows; an element that is not an
     * Integer would fail the cast in onItemClick.
     */
    final ArrayList options;
    final ChooseDocItem item;

    MenuItemClickListener(ExplorerActivity activity, ArrayList options, ChooseDocItem item)
    {
        this.activity = activity;
        this.options = options;
        this.item = item;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The popup is closed and its reference cleared before any action runs, so
        // activity.popupWindow is null while the action executes.
        activity.popupWindow.dismiss();
        activity.popupWindow = null;

        // Codes 1, 2, 3, 5, 6, 7 and 8 have actions; 4 and any other value do nothing. For
        // example, options [2, 5] with position 1 selects delete.
        switch ((Integer) this.options.get(position))
        {
            case 1:
                ExplorerActivity.pickDestination(this.activity, this.item.file);
                break;

            case 2:
                ExplorerActivity.showRenameDialog(this.activity, this.item.file);
                break;

            case 3:
                ExplorerActivity.shareFromMenu(this.activity, this.item.file, true);
                break;

            case 5:
            {
                // confirm before deleting; folders are not deleted
                AppFile file = this.item.file;
                String path = file.path;
                // A read-only entry is reported as a directory, and that message replaces the
                // delete prompt.
                if (file.readOnly)
                {
                    String msg = String.format(activity.getString(R.string.sodk_editor_is_a_directory), path);
                    Utilities.showMessage(activity, activity.getString(R.string.sodk_editor_delete), msg);
                    break;
                }
                String msg = String.format(activity.getString(R.string.sodk_editor_do_you_really_want_to_delete), path);
                // Confirming runs ExplorerOpenRunnable with the file, and cancelling passes null,
                // so nothing runs.
                Utilities.yesNoMessage(activity, activity.getString(R.string.sodk_editor_delete), msg,
                        activity.getString(R.string.sodk_editor_delete),
                        activity.getString(com.picsel.tgv.app.smartoffice2gd.R.string.sodk_editor_cancel),
                        new ExplorerOpenRunnable(activity, file, activity), null);
                break;
            }

            case 6:
            {
                ConfigOptions config = this.activity.config;
                // Connects the remote file. OpenRemoteFileCallback then receives the status and
                // opens the file with the activity's config.
                this.item.file.connect(this.activity, new OpenRemoteFileCallback(this.activity, this.item, config));
                break;
            }

            case 7:
                ExplorerActivity.openWithDataLeakCheck(this.activity, this.item);
                break;

            case 8:
            {
                AppFile file = this.item.file;
                // The message string is formatted with no arguments.
                String msg = String.format(activity.getString(R.string.sodk_editor_confirm_logout_message));
                // The title includes the file path. Confirm runs ExplorerOpenRunnable, and cancel runs
                // NoOpRunnable.
                Utilities.yesNoMessage(activity,
                        String.format(activity.getString(R.string.sodk_editor_confirm_logout_title), file.path), msg,
                        activity.getString(R.string.sodk_editor_log_out),
                        activity.getString(com.picsel.tgv.app.smartoffice2gd.R.string.sodk_editor_cancel),
                        new ExplorerOpenRunnable(activity, file, activity), new NoOpRunnable(activity));
                break;
            }

            default:
                break;
        }
    }
}
