package com.solmetro.launcher.launchpad.touch;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.k;

import com.solmetro.launcher.LaunchPadActivity;
import com.solmetro.launcher.launchpad.adapter.LaunchpadAdapter;
import com.solmetro.launcher.launchpad.drag.LaunchPadRelay;

/**
 * g() accepts moves only within one view type, h() notifies a removal, and a() saves the item
 * order after calling super.
 */
public class ReorderCallback extends k.d_2 {

    private final LaunchpadAdapter adapter;
    private final LaunchPadRelay host;

    public ReorderCallback(LaunchpadAdapter adapter, LaunchPadRelay host) {
        this.adapter = adapter;
        this.host = host;
    }

    @Override
    public boolean g(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

        // Items can only be moved among items of the same view type
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }


        adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void h(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.notifyItemRemoved(viewHolder.getAdapterPosition());
    }

    /**
     * Saving needs host to be a LaunchPadActivity; any other LaunchPadRelay causes a
     * ClassCastException.
     */
    @Override
    public void a(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.a(recyclerView, viewHolder);

        ((LaunchPadActivity) host).saveOrder();
    }
}
