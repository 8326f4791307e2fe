/*
 * Reacts to the first finger-down on an item's icon or title according to the adapter's current
 * mode. In MOVE_OUTSIDE it starts a system drag of the whole item layout, in REORDERING it hands
 * the holder to the adapter's reorder callback, and in NORMAL and SEARCH it stays passive.
 */
package com.solmetro.launcher.launchpad.adapter;

import android.content.ClipData;
import android.view.MotionEvent;
import android.view.View;

class AppTouchListener implements View.OnTouchListener {

    final LaunchpadAdapter adapter;
    final LaunchpadAdapter.AppViewHolder holder;

    AppTouchListener(LaunchpadAdapter adapter, LaunchpadAdapter.AppViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is handled; returning true consumes it so the view's own handling is
        // skipped, while false lets the view process it as usual.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }

        switch (adapter.mode) {
            case MOVE_OUTSIDE:
                View view = holder.layout;
                view.startDragAndDrop(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), view, 0);
                return true;
            case REORDERING:
                if (adapter.itemTouchCallback != null) {
                    adapter.itemTouchCallback.onItemStateChanged(holder);
                }
                return true;
            case SEARCH:
            case NORMAL:
                break;
        }

        return false;
    }
}
