/*
 * Connects the drag package's HolderListener to an androidx ItemTouchHelper, so a state change of
 * a RecyclerView item begins a manual drag of it.
 */
package com.solmetro.launcher;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetro.launcher.launchpad.drag.HolderListener;

class ViewHolderRecycleListener implements HolderListener {
    final ItemTouchHelper touchHelper;

    /**
     * Passes each holder it is notified about to touchHelper.startDrag.
     */
    ViewHolderRecycleListener(LaunchPadActivity activity, ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    @Override
    public void onItemStateChanged(RecyclerView.ViewHolder viewHolder) {
        // The drag starts only if the helper is attached to a RecyclerView and its callback allows
        // dragging.
        touchHelper.startDrag(viewHolder);
    }
}
