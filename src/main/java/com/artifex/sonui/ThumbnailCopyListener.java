/*
 * After a file is copied under a new name, moves its saved document state to that name. It deletes
 * the old database entry, points the state's paths at the file, and copies the thumbnail to a new
 * unique path. Then it refreshes the listing through the explorer held by the RefreshCallback.
 */
package com.artifex.sonui;

import com.artifex.solib.FileUtils;
import com.artifex.sonui.editor.SOFileDatabase;
import com.artifex.sonui.editor.SOFileState;

class ThumbnailCopyListener implements AppFile.StatusCallback {
    final ExplorerActivity.Callback callback;
    final AppFile file;
    final SOFileState state;
    final SOFileDatabase database;
    final String newName;

    ThumbnailCopyListener(ExplorerActivity explorer, ExplorerActivity.Callback callback,
                          AppFile file, SOFileState state, SOFileDatabase database, String newName) {
        this.callback = callback;
        this.file = file;
        this.state = state;
        this.database = database;
        this.newName = newName;
    }

    @Override
    public void onStatus(AppFile.ResultCode result) {
        // On failure nothing changes and the listing is not refreshed.
        if (result == AppFile.ResultCode.Fail) {
            return;
        }
        // delete old database entries
        if (state != null) {
            String oldThumbPath = state.getThumbnail();
            // Deletes the entry under the display name read before file.path is changed below; the
            // state's paths are then set from displayName after the change.
            database.deleteEntry(file.displayName);
            file.path = newName;
            state.setUserPath(file.displayName);
            state.setOpenedPath(file.displayName);
            String newThumbPath = SOFileDatabase.uniqueThumbFilePath();
            // The old thumbnail file is copied rather than moved, and the state then points at the
            // new copy.
            FileUtils.copyFile(oldThumbPath, newThumbPath);
            state.setThumbnail(newThumbPath);
            state.setForeignData(file.toString());
        }
        ((FilenameConfirmListener.RefreshCallback) callback).confirmListener.explorer.refreshListing();    // refreshes listing
    }
}
