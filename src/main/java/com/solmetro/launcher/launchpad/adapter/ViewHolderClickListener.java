package com.solmetro.launcher.launchpad.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class ViewHolderClickListener implements View.OnClickListener {

    final QuickActionAdapter adapter;
    final QuickActionAdapter.QuickActionViewHolder holder;

    ViewHolderClickListener(QuickActionAdapter adapter, QuickActionAdapter.QuickActionViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Reads the holder's position at click time, so the launched item matches the current
        // list. After a refresh and before the next layout it has none, and the tap is ignored.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        QuickActionAdapter.getItemAt(adapter, position).launch(adapter.activity);
    }
}
