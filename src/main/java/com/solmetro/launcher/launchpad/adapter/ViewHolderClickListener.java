package com.solmetro.launcher.launchpad.adapter;

import android.view.View;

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
        // list.
        QuickActionAdapter.getItemAt(adapter, holder.getAdapterPosition()).launch(adapter.activity);
    }
}
