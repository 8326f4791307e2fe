/*
 * Handles a tap on one launchpad item: it reads the adapter's action listener at tap time and
 * passes it the item fixed at creation, doing nothing when none is set.
 */
package com.solmetro.launcher.launchpad.adapter;

import android.view.View;

import com.solmetro.launcher.controller.LauncherItem;

class AppClickListener implements View.OnClickListener {

    final LaunchpadAdapter adapter;
    final LauncherItem item;

    AppClickListener(LaunchpadAdapter adapter, LauncherItem appInfo) {
        this.adapter = adapter;
        this.item = appInfo;
    }

    @Override
    public void onClick(View v) {
        if (adapter.actionListener != null) {
            adapter.actionListener.onActionSelected(item);
        }
    }
}
