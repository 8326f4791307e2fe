package com.solmetro.launcher;

import androidx.recyclerview.widget.RecyclerView;

import com.solmetro.launcher.launchpad.drag.HolderListener;

class ViewHolderDetachListener implements HolderListener {
    final androidx.recyclerview.widget.k touchHelper;

    /**
     * Passes each holder it is notified about to touchHelper.u.
     */
    ViewHolderDetachListener(LaunchPadActivity activity, androidx.recyclerview.widget.k touchHelper) {
        this.touchHelper = touchHelper;
    }

    @Override
    public void onItemStateChanged(RecyclerView.w viewHolder) {
        touchHelper.u(viewHolder);
    }
}
