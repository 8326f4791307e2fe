package com.solmetro.launcher.launchpad.drag;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callback for objects that react when a view holder's state changes.
 */
public interface HolderListener {
    /**
     * Notifies when the holder's state has been changed.
     *
     * @param holder changed holder
     */
    void onItemStateChanged(RecyclerView.ViewHolder holder);
}
